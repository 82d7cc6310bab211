package com.bravero.ymsdk.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    private static String TAG = "NetworkUtils";

    /**
     * Returns null when context is null or when there is no active network, so callers must check
     * the result before use.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null)
            return null;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }


    // 判断当前是否为 3G 或 4G 移动网络
    public static boolean is3gOr4g(Context context) {

        // No active network gives false, and any type other than wifi or mobile also ends at the
        // final false.
        NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni == null) {
            return false;
        }

        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return false;
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {

            // Only the mobile subtype decides the answer here; the 2G kinds and UNKNOWN give
            // false.
            int subtype = ni.getSubtype();
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS： 2G(2.5) General
                    // Packet
                    // Radio Service
                case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE： 2G (2.75G) Enhanced
                    // Data
                    // GSM Environment
                case TelephonyManager.NETWORK_TYPE_CDMA: // cdmaOne： 2G
                case TelephonyManager.NETWORK_TYPE_1xRTT: // CDMA2000： 2G(2.5) Single
                    // Carrier
                    // Radio Transmission Technology
                case TelephonyManager.NETWORK_TYPE_IDEN: // iDen： 2G iDen
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                // The 3G subtypes and LTE return true.
                case TelephonyManager.NETWORK_TYPE_UMTS: // WCDMA： 3G Wideband CDMA
                case TelephonyManager.NETWORK_TYPE_EVDO_0: // CDMA2000 1xEV-DO Release
                    // 0
                    // (Data Only)
                case TelephonyManager.NETWORK_TYPE_EVDO_A: // CDMA2000 1xEV-DO Revision
                    // A
                    // (Data
                    // and
                    // Voice)
                case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA： WCDMA Evolution
                    // (3.5G)
                    // High Speed Data Packet Access
                case TelephonyManager.NETWORK_TYPE_HSUPA: // HSUPA： WCDMA Evolution
                    // (3.75G)
                    // High Speed Uplink Packet Access
                case TelephonyManager.NETWORK_TYPE_HSPA: // (UMTS) Evolved
                    // High-Speed
                    // Packet
                    // Access
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // CDMA2000 1xEV-DO Revision B
                case TelephonyManager.NETWORK_TYPE_EHRPD: // eHRPD
                case TelephonyManager.NETWORK_TYPE_HSPAP: // High Speed Packet Access+
                    return true;
                case TelephonyManager.NETWORK_TYPE_LTE: // LTE (Evolved UMTS
                    // Terrestrial
                    // Radio Access) (4G)
                    return true;
                // Subtypes not listed above fall here and count as not 3G/4G.
                default:
                    return false;
            }

        }
        return false;
    }

    /**
     * Maps a code to a "generation.kind" label; for example, 13 gives "4g.lte" and 8 gives
     * "3g.hsdpa".
     */
    public static String networkTypeName(int networkType) {
        String network = "unknown";
        switch (networkType) {
            // -101 and -1 lie outside the subtype range 0 to 15 and stand for wifi and no network.
            case -101:
                network = "wifi";
                break;
            case -1:
                network = "nil";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                network = "unknown";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                network = "2g.gprs";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                network = "2g.edge";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                network = "3g.umts";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                network = "2g.cdma";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                network = "3g.evdo_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                network = "3g.evdo_a";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                network = "2g.1xrtt";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                network = "3g.hsdpa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                network = "3g.hsupa";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                network = "3g.hspa";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                network = "2g.iden";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                network = "3g.evdo_b";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                network = "4g.lte";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                network = "3g.ehrpd";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                network = "3g.hspap";
                break;
            default:
                // Any other code comes back as its decimal text, so 20 yields "20" rather than
                // "unknown".
                network = String.format("%d", networkType);
        }
        return network;
    }
}
