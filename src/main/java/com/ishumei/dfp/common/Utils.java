/*
 * Static helpers for collecting device data: SDK and permission checks, MAC formatting, text and
 * key-value file reading, installed-package lookup, and a reflective route to the current cell
 * location. getCellLocation drives the telephony path: getTelephonyManagerType picks a telephony
 * variant, getTelephonyManagerObject and getTelephonyManagerClazz fetch the matching service and
 * class, invokeMethodByReflect tries several getter names, and castCellLocation rebuilds a
 * CellLocation from getAllCellInfo as the last fallback. The class keeps no fields; the two
 * synchronized methods only serialize on Utils.class. The file readers all release their streams
 * through close, which swallows close errors.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.ishumei.dfp.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Utils {

    /**
     * 判断SDK版本是否不低于指定版本
     */
    public static boolean compareBuildVersion(int buildVersion) {
        // True when the running SDK level is at least the given level, e.g. SDK_INT 28 checked
        // against 23 gives true, against 29 gives false.
        return Build.VERSION.SDK_INT >= buildVersion;
    }

    /**
     * 判断字符串是否为null或空
     */
    public static boolean isEmpty(String str) {
        return null == str || str.isEmpty();
    }

    /**
     * 格式化Mac地址,如果mac地址为空,就用默认值
     */
    public static String formatMacAddress(String str) {
        // Strips every colon and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; null
        // or empty input yields twelve zeros instead.
        return (null == str || str.isEmpty()) ? "000000000000" : str.replaceAll(":", "").toLowerCase();
    }

    public static boolean checkPermissions(Context context, String permission) {
        // Checks the permission for this context's own package name; isHavePermission below does
        // the same check but resolves the package from the process uid.
        PackageManager manager = context.getPackageManager();
        int result = manager.checkPermission(permission, context.getPackageName());
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static void close(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        // Any exception from close is dropped, so callers can use this in finally blocks without
        // masking the original exception.
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore it
        }
    }

    public static Object getSystemService(Context context, String name) {
        Object service = null;
        // Goes through the application context, so the service is not tied to an Activity; a null
        // context or any Throwable yields null.
        try {
            if (null != context) {
                service = context.getApplicationContext().getSystemService(name);
            }
        } catch (Throwable e) {
            // do nothing
        }
        return service;
    }

    /**
     * 获取TelephonyManager类型
     *
     * @return 返回值：0：TelephonyManager 1:MSimTelephonyManager
     * 2:TelephonyManager2
     */
    public static int getTelephonyManagerType() {
        int type = 0;
        // MSimTelephonyManager is probed first, so if both variant classes exist the result is 1;
        // only when neither loads is the standard TelephonyManager (0) used.
        try {
            Class.forName("android.telephony.MSimTelephonyManager");
            type = 1;
        } catch (Exception e) {
            try {
                Class.forName("android.telephony.TelephonyManager2");
                type = 2;
            } catch (Exception e1) {
                type = 0;
            }
        }
        return type;
    }

    public static synchronized Class<?> getTelephonyManagerClazz() {
        Class<?> telephonyManagerClazz = null;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        String className = null;
        // The class name follows the same 0/1/2 code as getTelephonyManagerObject, so the class
        // and the service object it is tested against in getCellLocation match.
        switch (getTelephonyManagerType()) {
            case 0:
                className = "android.telephony.TelephonyManager";
                break;
            case 1:
                className = "android.telephony.MSimTelephonyManager";
                break;
            case 2:
                className = "android.telephony.TelephonyManager2";
                break;
            default:
                break;
        }
        try {
            // Loads through the system class loader; a failed load leaves the result null, which
            // makes getCellLocation fall into its outer catch and return null.
            telephonyManagerClazz = loader
                    .loadClass(className);
        } catch (Exception e) {

        }
        return telephonyManagerClazz;
    }

    public static synchronized Object getTelephonyManagerObject(Context context) {
        Object service = null;
        // Each type code maps to a different system service name: the standard telephony service,
        // "phone_msim" or "phone2".
        switch (getTelephonyManagerType()) {
            case 0:
                service = getSystemService(context, Context.TELEPHONY_SERVICE);
                break;
            case 1:
                service = getSystemService(context, "phone_msim");
                break;
            case 2:
                service = getSystemService(context, "phone2");
                break;
            default:
                break;
        }
        return service;
    }

    public static CellLocation castCellLocation(List<?> allCellInfo) {
        // Null or empty input returns null without touching reflection.
        if (null == allCellInfo || allCellInfo.isEmpty()) {
            return null;
        }
        CdmaCellLocation cdmaLoc = null;
        GsmCellLocation gsmLoc = null;
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        int type = 0;
        // Entries are scanned in order; the first one of a known type whose getCellIdentity is
        // non-null is converted and the loop breaks. Null entries, unknown types and reflection
        // failures move on to the next entry.
        for (int i = 0; i < allCellInfo.size(); i++) {
            Object cellInfoObj = allCellInfo.get(i);
            if (null == cellInfoObj) {
                continue;
            }
            try {
                // The four CellInfo classes are loaded by name through the system class loader,
                // and the instance checks map them to type codes 1 GSM, 2 WCDMA, 3 LTE, 4 CDMA.
                Class<?> cellInfoGsmClazz = loader.loadClass("android.telephony.CellInfoGsm");
                Class<?> cellInfoWcdmaClazz = loader.loadClass("android.telephony.CellInfoWcdma");
                Class<?> cellInfoLteClazz = loader.loadClass("android.telephony.CellInfoLte");
                Class<?> cellInfoCdmaClazz = loader.loadClass("android.telephony.CellInfoCdma");
                if (cellInfoGsmClazz.isInstance(cellInfoObj)) {
                    type = 1;
                } else if (cellInfoWcdmaClazz.isInstance(cellInfoObj)) {
                    type = 2;
                } else if (cellInfoLteClazz.isInstance(cellInfoObj)) {
                    type = 3;
                } else if (cellInfoCdmaClazz.isInstance(cellInfoObj)) {
                    type = 4;
                } else {
                    type = 0;
                }
                if (type <= 0) {
                    continue;
                }
                Object info = null;
                if (type == 1) {
                    info = cellInfoGsmClazz.cast(cellInfoObj);
                } else if (type == 2) {
                    info = cellInfoWcdmaClazz.cast(cellInfoObj);
                } else if (type == 3) {
                    info = cellInfoLteClazz.cast(cellInfoObj);
                } else if (type == 4) {
                    info = cellInfoCdmaClazz.cast(cellInfoObj);
                }
                Object cellIdentityObj = invokeMethodByReflect(info, "getCellIdentity");
                if (null == cellIdentityObj) {
                    continue;
                }
                // CDMA identities fill a CdmaCellLocation from base station, coordinates, system
                // and network ids.
                if (type == 4) {
                    cdmaLoc = new CdmaCellLocation();
                    int systemId = getValueByReflect(cellIdentityObj, "getSystemId");
                    int networkId = getValueByReflect(cellIdentityObj, "getNetworkId");
                    int basestationId = getValueByReflect(cellIdentityObj, "getBasestationId");
                    int longitude = getValueByReflect(cellIdentityObj, "getLongitude");
                    int latitude = getValueByReflect(cellIdentityObj, "getLatitude");
                    cdmaLoc.setCellLocationData(basestationId, latitude, longitude, systemId, networkId);
                    break;
                } else if (type == 3) {
                    // LTE identities have no LAC or CID, so the tracking area code and cell
                    // identity are stored in the GSM location's lac and cid slots instead.
                    int tac = getValueByReflect(cellIdentityObj, "getTac");
                    int ci = getValueByReflect(cellIdentityObj, "getCi");
                    GsmCellLocation gsmCellLocation = new GsmCellLocation();
                    gsmCellLocation.setLacAndCid(tac, ci);
                    gsmLoc = gsmCellLocation;
                    break;
                } else {
                    // GSM and WCDMA (types 1 and 2) both expose getLac and getCid and share this
                    // branch.
                    int lac = getValueByReflect(cellIdentityObj, "getLac");
                    int cid = getValueByReflect(cellIdentityObj, "getCid");
                    GsmCellLocation location = new GsmCellLocation();
                    location.setLacAndCid(lac, cid);
                    gsmLoc = location;
                    break;
                }
            } catch (Exception e) {
            }
        }
        // 最后识别的类型为CDMA时返回CDMA位置,否则返回GSM位置
        if (type == 4) {
            // type holds the code of the last entry examined, so if that entry was CDMA but
            // yielded no identity, the result is null even when no location was built.
            return cdmaLoc;
        }
        return gsmLoc;
    }

    // 判断权限是否能用
    public static boolean isHavePermission(Context context, String permission) {
        return isHavePermission(context.getPackageManager(), permission);
    }

    public static boolean isHavePermission(PackageManager packageManager, String permission) {
        // The permission is checked against the first package sharing this process's uid.
        String[] packages = packageManager.getPackagesForUid(android.os.Process.myUid());
        int permissionStatus = packageManager.checkPermission(permission, packages[0]);
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    public static CellLocation getCellLocation(Context context) {
        CellLocation result = null;
        // 获取telephonyManager
        Object telephonyManagerObject = getTelephonyManagerObject(context);
        if (null == telephonyManagerObject) {
            return result;
        }
        try {
            // Lookups are tried in a fixed order until one returns non-null: getCellLocation(),
            // getCellLocation(0), getCellLocation(1), getCellLocationGemini(1), then a rebuild
            // from getAllCellInfo. Missing methods and invocation errors are swallowed so the next
            // attempt still runs.
            Class<?> telephonyManagerClazz = getTelephonyManagerClazz();
            Object cellLocationObj = null;
            if (telephonyManagerClazz.isInstance(telephonyManagerObject)) {
                Object telephonyManager = telephonyManagerClazz.cast(telephonyManagerObject);
                try {
                    cellLocationObj = invokeMethodByReflect(telephonyManager, "getCellLocation");
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                }
                // 再尝试带int参数的getCellLocation
                if (null == cellLocationObj) {
                    try {
                        // The boxed 0 and 1 are matched against an int parameter, because
                        // invokeMethodByReflect maps Integer argument types to int.class.
                        cellLocationObj = invokeMethodByReflect(telephonyManager, "getCellLocation", 0);
                        if (null == cellLocationObj) {
                            cellLocationObj = invokeMethodByReflect(telephonyManager, "getCellLocation", 1);
                        }
                    } catch (NoSuchMethodException e) {
                        e.getStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null == cellLocationObj) {
                    try {
                        cellLocationObj = invokeMethodByReflect(telephonyManager, "getCellLocationGemini", 1);
                    } catch (NoSuchMethodException e) {
                    } catch (Exception e) {
                    }
                }
                if (null == cellLocationObj) {
                    List<?> cellInfos = null;
                    try {
                        cellInfos = (List<?>) invokeMethodByReflect(telephonyManager, "getAllCellInfo");
                    } catch (NoSuchMethodException e) {
                    } catch (Exception e) {
                    }
                    // A null list from a failed getAllCellInfo call is handled by
                    // castCellLocation, which returns null.
                    cellLocationObj = castCellLocation(cellInfos);
                }
            }
            if (null != cellLocationObj) {
                // A result that is not a CellLocation throws ClassCastException here, which the
                // outer catch turns into a null return.
                result = (CellLocation) cellLocationObj;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String macBytesToString(byte[] macBytes) {
        // Bytes become two-digit lowercase hex joined by colons, e.g. {0x0A, (byte) 0xFF} gives
        // "0a:ff"; an empty array gives "".
        StringBuffer resultBuffer = new StringBuffer();
        for (int i = 0; i < macBytes.length; i++) {
            if (resultBuffer.length() > 0) {
                resultBuffer.append(":");
            }
            // Masking with 0xff keeps negative bytes unsigned: without it, (byte) 0xFF would print
            // as "ffffffff".
            String str = Integer.toHexString(macBytes[i] & 0xff);
            // Single hex digits are zero-padded so each byte always takes two characters.
            if (str.length() == 1) {
                str = "0" + str;
            }
            resultBuffer.append(str);
        }
        return resultBuffer.toString();
    }

    public static List<String> read(String fileName) throws IOException {
        List<String> result = new ArrayList<String>();
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            // Blank lines are skipped, so the list holds only non-empty lines in file order.
            while ((line = reader.readLine()) != null) {
                if (!isEmpty(line)) {
                    result.add(line);
                }
            }
        } catch (Exception e) {
            // exception
            throw new IOException(e);
        } finally {
            close(reader);
        }
        return result;
    }

    public static byte[] readFile(InputStream in) throws IOException {
        byte[] content = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // Reads in 100-byte chunks until end of stream; the input stream is not closed here,
            // so the caller keeps ownership of it.
            byte[] buffer = new byte[100];
            int len = 0;
            while (true) {
                len = in.read(buffer);
                if (-1 == len) {
                    break;
                }
                bos.write(buffer, 0, len);
            }
            content = bos.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            close(bos);
        }
        return content;
    }

    public static String readFile(String path) throws IOException {
        String conent = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The bytes are decoded as UTF-8; the stream opened here is closed in finally, whether
            // or not reading succeeded.
            conent = new String(readFile(in), "utf-8");
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            close(in);
        }
        return conent;
    }

    public static String readFile(File file) throws IOException {
        String conent = null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Same as the String overload but opens the given File.
            conent = new String(readFile(in), "utf-8");
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            close(in);
        }
        return conent;
    }

    public static Map<String, Object> readKeyValueFiles(String dir,
                                                        Set<String> keys, String split) {
        Map<String, Object> result = new HashMap<String, Object>();
        if (null == dir) {
            return result;
        }
        File file = new File(dir);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (isEmpty(line)) {
                    continue;
                }
                // split is a regular expression, and a line is kept only when it splits into
                // exactly two parts; e.g. with ":" the line "Name : Value" gives key "name" and
                // value "Value".
                String[] parts = line.split(split);
                if (2 != parts.length) {
                    continue;
                }
                // Keys are trimmed and lowercased before the lookup, so the keys set must hold
                // lowercase entries; a repeated key keeps its last value.
                String key = parts[0].trim().toLowerCase();
                String value = parts[1].trim();
                if (!keys.contains(key)) {
                    continue;
                }
                result.put(key, value);
            }
        } catch (Exception e) {
            // Read errors are logged rather than thrown, and whatever pairs were collected before
            // the failure are still returned.
            LogUtils.e("Utils", "读文件失败", e);
        } finally {
            close(reader);
        }
        return result;
    }

    /**
     * 判断文件是否存在
     *
     * @param name 文件名称
     * @return 返回值：0：不存在 1：存在
     */
    public static int isFileExist(String name) {
        int exists = 0;
        // The name is resolved relative to the external storage root directory.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + name);
        if (file.exists()) {
            exists = 1;
        }
        return exists;
    }

    public static String toJSONString(Map<String, Object> map) {
        // The map is serialized as one JSON object.
        return new JSONObject(map).toString();
    }

    public static int isInstalledApp(Context context, String appName) {
        int result = 0;
        List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(0);
        // Compares the exact package name against every installed package; 1 means found, 0 means
        // absent.
        for (PackageInfo packageInfo : appList) {
            if (appName.equals(packageInfo.packageName)) {
                return 1;
            }
        }
        return result;
    }

    public static int getValueByReflect(Object object, String method, Object... params)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // getDeclaredMethod on the runtime class finds only methods that class declares itself, of
        // any visibility; setAccessible lets non-public ones be called. The return value is
        // unboxed from Integer.
        Class<?> clazz = object.getClass();
        Class<?>[] parameterTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            parameterTypes[i] = params[i].getClass();
            if (parameterTypes[i] == Integer.class) {
                parameterTypes[i] = int.class;
            }
        }
        Method m = clazz.getDeclaredMethod(method, parameterTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return (Integer) m.invoke(object, params);
    }

    public static Object invokeMethodByReflect(Object object, String method, Object... params)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Same lookup as getValueByReflect but returns the raw result; every argument must be
        // non-null, because its class is read to build the parameter types.
        Class<?> clazz = object.getClass();
        Class<?>[] parameterTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            parameterTypes[i] = params[i].getClass();
            if (parameterTypes[i] == Integer.class) {
                parameterTypes[i] = int.class;
            }
        }
        Method m = clazz.getDeclaredMethod(method, parameterTypes);
        if (!m.isAccessible()) {
            m.setAccessible(true);
        }
        return m.invoke(object, params);
    }

}
