/*
 * Builds a map of build and system properties: a "magic" digit string, selected android.os.Build
 * fields, a root flag and the estimated boot time. Everything runs in one try block, so the first
 * exception leaves out every later key, and the partial map is returned.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.ishumei.dfp.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SystemUtils {
    
    /**
     * Looks for a file named "su" in each PATH directory and in a fixed list of directories.
     * Trailing slashes are normalised first so the set merges duplicates; for example,
     * "/system/bin" from PATH and the fixed "/system/bin/" are checked once. If PATH is unset, the
     * split throws and only the fixed list is checked.
     */
    private static boolean isDeviceRooted() {
        Set<String> pathSet = new HashSet<String>();
        try {
            String pathStr = System.getenv("PATH");
            String[] pathArr = pathStr.split(":");
            for (String path : pathArr) {
                if (!path.endsWith("/")) {
                    path += "/";
                }
                pathSet.add(path);
                LogUtils.i("SystemUtils", "path:" + path);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

        pathSet.add("/sbin/");
        pathSet.add("/system/bin/");
        pathSet.add("/system/xbin/");
        pathSet.add("/data/local/xbin/");
        pathSet.add("/data/local/bin/");
        pathSet.add("/system/sd/xbin/");
        pathSet.add("/system/bin/failsafe/");
        pathSet.add("/data/local/");

        for (final String path : pathSet) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }
    
    public static HashMap<String,Object> getSystemInfo(final Context context) {
        final HashMap<String,Object> buildInfo = new HashMap<String,Object>();
        try {
            // "35" followed by seven digits, each the last digit of a field's length. For example,
            // a BOARD of "msm8996" (7 characters) adds 7, giving nine characters in total.
            // UUIDUtils.getUniquePsuedoID uses the same formula.
            String magic = "35" + Build.BOARD.length() % 10 +
            Build.BRAND.length() % 10 +
            Build.CPU_ABI.length() % 10 +
            Build.DEVICE.length() % 10 +
            Build.MANUFACTURER.length() % 10 +
            Build.MODEL.length() % 10 +
            Build.PRODUCT.length() % 10;
            buildInfo.put("magic", magic);
            final Field[] fields = Build.class.getDeclaredFields();
            for (final Field field : fields) {
                field.setAccessible(true);
                String key = field.getName().toLowerCase();
                // This is a substring test against the whole comma-separated text, so a field
                // whose name appears anywhere inside that text is taken, not only whole entries.
                if("board,device,hardware,model,serial,band,brand,display,manufacturer,product,fingerprint,cpu_abi,cpu_abi2".contains(key)) {
                    // get(null) reads the static value. A field whose value is null throws here,
                    // which ends the try block, so the rest of the fields, "root" and "boot" are
                    // not stored.
                    buildInfo.put(key, field.get(null).toString());
                }
            }
            buildInfo.put("root", isDeviceRooted() ? Integer.valueOf(1) : Integer.valueOf(0));
            // Current wall-clock time minus the milliseconds since boot gives the boot instant in
            // epoch milliseconds. For example, 1,700,000,000,000 minus 3,600,000 gives a time one
            // hour before now.
            buildInfo.put("boot", Long.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        }
        catch (Exception e) {
            LogUtils.e("SystemUtils", "get build info error", e);
        }
        return buildInfo;
    }
}
