/*
 * Static helpers for the status bar and screen height, phone number checks and whether the app's
 * process is in the foreground; each works from the given context or string alone and keeps no
 * state.
 */
package com.bravero.ymsdk.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[0-9]{10}$");

    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name among the framework's dimen resources; when no id is
        // found (0) the method returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean verifyPhone(String phone) {
        // Null or empty text is false before the regex runs; "12345678901" matches, while a
        // 12-digit string or one with a leading "+" fails.
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Whether the whole input is a mobile number, see verifyPhone.
     */
    public static boolean checkInRegExp(String text) {
        return verifyPhone(text);
    }

    /**
     * True when this process is not the foreground one (no activity of the app on screen).
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    // Any importance other than foreground, visible or service alike, counts as
                    // background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
