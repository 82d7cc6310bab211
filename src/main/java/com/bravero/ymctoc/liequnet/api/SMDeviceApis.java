/*
 * Starts the SmAntiFraud device-id SDK only in the app's main process and stores the id it reports
 * in the shared static SysConstant.SM_DEVICEID. getSMDeviceid first compares the current process
 * name, found by getProcessName, with the package name.
 */
package com.bravero.ymctoc.liequnet.api;

import android.app.ActivityManager;
import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;
import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.YmApp;

public class SMDeviceApis {

    public static void getSMDeviceid() {
        String processName = getProcessName(YmApp.getInstance());
        // A null process name makes equals false, so secondary processes and unresolved names skip
        // SDK setup.
        if (YmApp.getInstance().getPackageName().equals(processName)) {
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization("YOUR_SM_ORGANIZATION");
            option.setChannel(SysConstant.CHANNEL);
            // The listener is registered before create, so it is already in place when the SDK
            // delivers an id.
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                @Override
                public void onReceive(String deviceId, int errorCode) {
                    SysConstant.SM_DEVICEID = deviceId;
                }
            });
            SmAntiFraud.create(YmApp.getInstance(), option);
        }
    }

    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; that case and a pid with no matching entry both
        // yield null.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }


}
