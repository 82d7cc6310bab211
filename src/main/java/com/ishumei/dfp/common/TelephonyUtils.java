/*
 * Gathers telephony, identity, package, HTTP property and adapter hardware addresses into one map.
 * An outer try records the exception message under "exception" and keeps the keys gathered before
 * the failure. The Android ID and Bluetooth lookups have their own try blocks, so a failure in
 * either does not stop the rest.
 */
package com.ishumei.dfp.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ishumei.dfp.utils.LogUtils;

import java.util.HashMap;

public class TelephonyUtils {
    public static HashMap<String, Object> getTelephonyInfo(Context context) {
        HashMap<String, Object> telInfo = new HashMap<String, Object>();
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Stores the raw integer SIM state constant, not a label.
                telInfo.put("sim", tm.getSimState());
                telInfo.put("imei", tm.getDeviceId());
                telInfo.put("imsi", tm.getSubscriberId());
                telInfo.put("iccid", tm.getSimSerialNumber());
                telInfo.put("tel", tm.getLine1Number());
            }

            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                telInfo.put("adid", androidId);
            } catch (Exception e) {
                LogUtils.e("TelephonyUtils", "get android id error", e);
            }
            String packgeName = context.getPackageName();
            telInfo.put("src", packgeName);

            String _userAgent = System.getProperty("http.agent");
            // Missing system properties are stored as empty strings, so "ua" and "proxy" are
            // always present once this point is reached.
            telInfo.put("ua", (_userAgent != null) ? _userAgent : "");
            String _proxy = System.getProperty("http.proxy");
            telInfo.put("proxy", (_proxy != null) ?_proxy : "");
            
            // Twelve zeros are the default when Wi-Fi information is unavailable; Bluetooth uses
            // the same default.
            String wifiMac = "000000000000";
            final WifiManager wf = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wf != null && wf.getConnectionInfo() != null) {
                wifiMac = wf.getConnectionInfo().getMacAddress();
                wifiMac = Utils.formatMacAddress(wifiMac);
            }

            String bluetoothMac = "000000000000";
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    bluetoothMac = bluetoothAdapter.getAddress();
                    bluetoothMac = Utils.formatMacAddress(bluetoothMac);
                }
            } catch (Exception e) {
            }
            // Stored as "wifi,bluetooth", for example "000000000000,000000000000" when neither
            // address could be read.
            telInfo.put("mac", wifiMac + "," + bluetoothMac);
        } catch (Exception e) {
            LogUtils.e("TelephonyUtils", "Get mobile info error", e);
            // getMessage can be null, so "exception" may be present with a null value.
            telInfo.put("exception", e.getMessage());
        }

        return telInfo;
    }
}
