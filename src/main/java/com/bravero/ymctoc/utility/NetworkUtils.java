/*
 * Reports the device's active connection through the system ConnectivityManager, reached via the
 * app singleton's context. getNetWorkType folds the connection into a three-state Boolean: null
 * for Wi-Fi, true for the listed 3G/4G mobile subtypes, and false for everything else, including
 * no connection. isWIfi only tests for the null case.
 */
package com.bravero.ymctoc.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bravero.ymctoc.YmApp;

public class NetworkUtils {

    /**
     * Queried fresh on every call, so results follow network changes without caching; it is null
     * when no network is active.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) YmApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络是否可用
     *
     * @return true if available
     */
    public static boolean isConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 判断是否是wifi
     *
     * @return true if wifi
     */
    public static boolean isWIfi() {
        // Compares with null instead of unboxing, because getNetWorkType returns null for Wi-Fi;
        // with no active network that method returns false, so this returns false too.
        return NetworkUtils.getNetWorkType() == null;
    }

    /**
     * 获取网络类型（wifi ,2G ,3G ,4G）
     *
     * @return wifi返回null，3G/4G返回true，其他返回false
     */
    public static Boolean getNetWorkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return null;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Example: subtype LTE returns true, EDGE returns false, and any subtype not
                // listed reaches default and returns false.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return false;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 对应 3
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 对应 5
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 对应8
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 对应9
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 对应10
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return true;
                    default:
                        return false;
                }

            }
        }
        // Reached with no active network, or with a connection type other than Wi-Fi and mobile.
        return false;

    }
}
