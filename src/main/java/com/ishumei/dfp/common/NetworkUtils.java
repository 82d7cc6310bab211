/*
 * Builds the network part of a device report. getInterfaceInfo stores a connection label from
 * getCurrentNetworkType, which turns the active connection into a number and passes it to
 * networkTypeName. It also stores a list of name, hardware address and IP entries, one per
 * non-loopback interface that has a short enough address. is3gOr4g is a separate check on the
 * active connection's mobile subtype, reached through getActiveNetworkInfo. The only shared state
 * is the log tag.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ishumei.dfp.utils.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class NetworkUtils {
    private static String TAG;

    static {
        NetworkUtils.TAG = "NetworkUtils";
    }

    /**
     * Returns -1 ("nil") when there is no usable connection, -101 ("wifi") for Wi-Fi, or the radio
     * technology constant for mobile. Other connection types, and any exception such as one from a
     * null context, leave the value at 0, which networkTypeName reports as "unknown".
     */
    private static String getCurrentNetworkType(final Context context) {
        int networkTypeInt = 0;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                final int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    // -101 lies outside the telephony constants and is the value networkTypeName
                    // matches to "wifi".
                    networkTypeInt = -101;
                }
                else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    final TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                    // For a mobile connection the radio constant itself is passed on, so 13 (LTE)
                    // becomes "4g.lte".
                    networkTypeInt = tm.getNetworkType();
                }
            }
            else {
                networkTypeInt = -1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return networkTypeName(networkTypeInt);
    }
    
    /**
     * Returns null for a null context, but has no try block, so a failure in the service lookup
     * reaches the caller.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        //first check the param
        if(context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        return cm.getActiveNetworkInfo();
    }


    /**
     * Always returns a map holding both "type" and "ifconfig". If interface enumeration fails,
     * "ifconfig" still holds the entries collected before the failure.
     */
    public static HashMap<String,Object> getInterfaceInfo(final Context context) {
        final HashMap<String,Object> nwInfo = new HashMap();
        nwInfo.put("type", getCurrentNetworkType(context));
        
        final List<HashMap<String,Object>> ifconfigList = new ArrayList();
        try {
            final Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
            while (interfaceEnum.hasMoreElements()) {
                NetworkInterface nwInterface = interfaceEnum.nextElement();
                if (nwInterface.isLoopback()) {
                    continue;
                }
                
                String ip = "";
                Enumeration<InetAddress> ipEum = nwInterface.getInetAddresses();
                while (ipEum.hasMoreElements()) {
                    InetAddress interAddr = ipEum.nextElement();
                    if(interAddr.isLoopbackAddress())
                    {
                        continue;
                    }
                    
                    ip = interAddr.getHostAddress().toString();
                    if(ip.length() <= 15)
                    {
                      break;
                    }
                    // too long (e.g. IPv6), not taken
                    ip = "";
                }
                // An interface with no accepted address is dropped completely, so its name and
                // hardware address are not reported either.
                if(Utils.isEmpty(ip))
                {
                    continue;
                }

                final HashMap<String,Object> interfaceInfo = new HashMap();
                interfaceInfo.put("display", nwInterface.getDisplayName());
                byte[] bytes = nwInterface.getHardwareAddress();
                String macString = "";
                // getHardwareAddress returns null when the interface has no hardware address, and
                // then an empty string is formatted instead.
                if (bytes != null && bytes.length > 0) {
                    macString = Utils.macBytesToString(bytes);
                }
                interfaceInfo.put("mac", Utils.formatMacAddress(macString));
                interfaceInfo.put("ip", ip);
                ifconfigList.add(interfaceInfo);
            }
        }
        catch (Exception e) {
            // One exception ends the scan of every remaining interface. Entries added before it
            // stay in the list.
            LogUtils.e(NetworkUtils.TAG, "get network interface error", e);
        }
        nwInfo.put("ifconfig", ifconfigList);
        return nwInfo;
    }
    
    /**
     * Returns true only when the active connection is mobile and its subtype is one of the ten
     * listed, which are exactly the subtypes that networkTypeName labels "3g" or "4g". A null
     * context, no active network, Wi-Fi or a 2G subtype all give false.
     */
    public static boolean is3gOr4g(Context context) {
        boolean isCellular = false;
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch(info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS: // 3 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6 3G
                        case TelephonyManager.NETWORK_TYPE_HSDPA: // 8 3G
                        case TelephonyManager.NETWORK_TYPE_HSUPA: // 9 3G
                        case TelephonyManager.NETWORK_TYPE_HSPA:  //10 3G
                        case TelephonyManager.NETWORK_TYPE_LTE:   //13 4G
                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5 3G
                        case TelephonyManager.NETWORK_TYPE_HSPAP: //15 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: //12 3G
                        case TelephonyManager.NETWORK_TYPE_EHRPD: //14 3G
                            isCellular = true;
                            break;
                        default:
                            break;
                    }

                } 
            }
        }

        return isCellular;
    }

    /**
     * Maps the two sentinels (-1 and -101) and the telephony constants to labels. Any other value
     * falls back to its decimal text, for example 20 gives "20".
     */
    public static String networkTypeName(int value) {
        switch(value) {
            case -1: return "nil";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "unknown";
            case TelephonyManager.NETWORK_TYPE_GPRS: return "2g.gprs";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "2g.edge";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "3g.umts";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "2g.cdma";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "3g.evdo_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "3g.evdo_a";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "2g.1xrtt";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "3g.hsdpa";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "3g.hsupa";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "3g.hspa";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "2g.iden";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "3g.evdo_b";
            case TelephonyManager.NETWORK_TYPE_LTE: return "4g.lte";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "3g.ehrpd";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "3g.hspap";
            case -101: return "wifi";
            default: return String.format("%d", value);
        }
    }
}
