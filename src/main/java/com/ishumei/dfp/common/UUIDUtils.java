/*
 * Keeps a persistent device identifier. getUUID returns the value cached in memory, or else reads
 * it from four stores in a fixed order: system settings, shared preferences, a file in a writable
 * directory near the filesystem root, and a file on external storage. The first non-empty value
 * wins. If all four are empty, createUUID makes a new value and it is written to all four stores.
 * The returned value always ends with one extra digit that shows its source (1 cache, 2 settings,
 * 3 preferences, 4 internal file, 5 external file, 0 newly created), while the stored value never
 * includes that digit.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.ishumei.dfp.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UUIDUtils {
    /**
     * A process-wide cache that getUUID overwrites with the result of each store read as it tries
     * the stores in order.
     */
    private static String cachedFpId = "";
    
    /**
     * Checks "/" itself first, then each top-level entry, skipping those under ignorePath and
     * links, then each entry's direct children, so the search goes two levels deep. Reading and
     * writing pass the same argument, so they reach the same directory as long as permissions do
     * not change.
     */
    private static File findWritableDir(String ignorePath) throws IOException
    {
        File rootPath = new File("/");
        if (rootPath.canWrite()) {
            return rootPath;
        }

        for (File path : rootPath.listFiles()) {
            // getUUID passes the external storage path here, so directories under it are skipped
            // and this copy is kept apart from the external-storage copy.
            if (!Utils.isEmpty(ignorePath) && path.getAbsolutePath().startsWith(ignorePath)) {
                continue;
            }
            if (isSymbolicLink(path)) {
                continue;
            }
            if (path.isDirectory() && path.canWrite()) {
                return path;
            }

            // Children are also checked when an entry is a file or a directory that is not
            // writable; listFiles returns null for files and unreadable directories.
            File[] subPathArray = path.listFiles();
            if (subPathArray != null) {
                for (File subPath : subPathArray) {
                    if (subPath.isDirectory() && subPath.canWrite() && !isSymbolicLink(subPath)) {
                        return subPath;
                    }
                }
            }
        }

        throw new IOException("not found writeable dir");
    }

    /**
     * getUUID ignores this exception and passes null on, so findWritableDir then skips nothing.
     */
    private static String getExternalStoragePath() throws IOException {
        if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            throw new IOException("not mounted sdcard");
        }
        File outerPath = Environment.getExternalStorageDirectory();
        return outerPath.getAbsolutePath();
    }
    
    private static String readSettingsFpId(Context context) {
        String fpId = null;
        try {
            fpId = Settings.System.getString(context.getContentResolver(), "com.obsadex.deviceid");
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "settings get Id error", e);
        }
        return fpId;
    }
    
    /**
     * Writing to Settings.System needs the system settings write permission, so this can fail; a
     * failure is only logged.
     */
    private static void saveSettingsFpId(Context context, String deviceId) {
        try {
            Settings.System.putString(context.getContentResolver(), "com.obsadex.deviceid", deviceId);
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "settings set id error", e);
        }
    }
    
    /**
     * Every failure is turned into an IOException, and the stream is closed whatever happens.
     */
    private static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        }catch(Exception e) {
            throw new IOException(e);
        } finally {
            Utils.close(fos);
        }
    }
    
    /**
     * Treats any difference between the absolute and canonical paths as a link, which also catches
     * paths containing "." or "..". If resolving fails, it reports false.
     */
    private static boolean isSymbolicLink(File file) {
        boolean isLink = false;
        try {
            String absPath = file.getAbsolutePath();
            String canonicalPath;
            canonicalPath = file.getCanonicalPath();
            if (!absPath.equals(canonicalPath)) {
                isLink = true;
            }
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "is symbolic link error", e);
        }
        return isLink;
    }
    
    /**
     * Builds a 62-character value: a 14-character timestamp, 16 characters from MD5 of the pseudo
     * ID, 16 from MD5 of random data, then 16 from MD5 of a fixed prefix plus the first 46
     * characters, so that last part can be recomputed as a check. Returns an empty string on any
     * exception.
     */
    public static String createUUID(Context context) {
        String fpId = "";
        try {
        
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String now = format.format(new Date());
            SecureRandom random = new SecureRandom();
            // Each part has up to 16 hex digits, with no leading zeros. Only its hash is used, so
            // the varying length does not matter.
            String randomKey = new BigInteger(64, random).toString(16);
            randomKey += new BigInteger(64, random).toString(16);
            String otherInfo = getUniquePsuedoID();
            String szId = MD5.getMD5(otherInfo).substring(0, 16) + MD5.getMD5(randomKey).substring(0, 16);
            szId = now + szId;
            String md5Id = MD5.getMD5("sm_android_sec_key_" + szId);
            md5Id = md5Id.substring(0, 16);
            szId = szId+md5Id;
            return szId;
        } catch ( Exception e ) {
        }

        return fpId;
    }
    
    public static String getExterStoreFPId() {
        String fpid = null;
        try {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                File file = new File(Environment.getExternalStorageDirectory(), "obsadex.txt");
                try {
                    fpid = Utils.readFile(file);
                } catch(Exception e) {
                    LogUtils.e("UUIDUtils", "read file " + file.getAbsolutePath() + " error", e);
                }
            }
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "exter store get id error", e);
        }
        return fpid;
    }

    public static String getInterStoreFPId(String path) {
        String fpid = null;
        try {
            File rootPath = findWritableDir(path);
            File fpidFile = new File(rootPath, "obsadex.txt");
            fpid = Utils.readFile(fpidFile);
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "inter store get id error", e);
        }
        return fpid;
    }
    
    public static String getSharedPreferencesFpId(Context context) {
        String fpid = null;
        try {
            SharedPreferences pref = context.getSharedPreferences("com.obsadex", Context.MODE_PRIVATE);
            fpid = pref.getString("deviceid", null);
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "sharedPreferences get id error", e);
        }
        return fpid;
    }
    
    /**
     * If creating a value fails, the result is just "0" and nothing is stored.
     */
    public static String getUUID(Context context) {
        String fpid = "";
        try {
            if (!Utils.isEmpty(cachedFpId)) {
                fpid = cachedFpId + "1";
                return fpid;
            }

            // Stays null when external storage is not mounted.
            String storePath = null;
            try {
                storePath = getExternalStoragePath();
            } catch (Exception e) {}
            
            cachedFpId = readSettingsFpId(context);
            if (!Utils.isEmpty(cachedFpId)) {
                LogUtils.d("UUIDUtils", "get fp id from setting " + cachedFpId);
                fpid = cachedFpId + "2";
                return fpid;
            }

            cachedFpId = getSharedPreferencesFpId(context);
            if (!Utils.isEmpty(cachedFpId)) {
                LogUtils.d("UUIDUtils", "get fp id from shared preference " + cachedFpId);
                fpid = cachedFpId + "3";
                return fpid;
            }

            cachedFpId = getInterStoreFPId(storePath);
            if (!Utils.isEmpty(cachedFpId)) {
                LogUtils.d("UUIDUtils", "get fp id from inter store " + cachedFpId);
                fpid = cachedFpId + "4";
                return fpid;
            }

            cachedFpId = getExterStoreFPId();
            if (!Utils.isEmpty(cachedFpId)) {
                LogUtils.d("UUIDUtils", "get fp id from exter store " + cachedFpId);
                fpid = cachedFpId + "5";
                return fpid;
            }

            // The four writes are tried one after another and do not depend on each other; each
            // failure is only logged, so later reads may find the value in only some of the
            // stores.
            cachedFpId = createUUID(context);
            LogUtils.d("UUIDUtils", "gen fp id " + cachedFpId);
            if (!Utils.isEmpty(cachedFpId)) {
                saveSettingsFpId(context, cachedFpId);
                setSharedPreferencesFpId(context, cachedFpId);
                setInterStoreFPId(storePath, cachedFpId);
                setExterStoreFPId(cachedFpId);
            }

            fpid = cachedFpId + "0";
        } catch ( Exception e ) {
        }
        return fpid;
    }
    
    /**
     * Gives the same value on every call on the same device. Each half of the UUID is an int hash
     * code widened to long, one from the nine-character build-length prefix and one from the
     * serial.
     */
    public static String getUniquePsuedoID() {
        String uniqueId;
        String szDevIDShort = "35" +
            (Build.BOARD.length() % 10) +
            (Build.BRAND.length() % 10) +
            (Build.CPU_ABI.length() % 10) +
            (Build.DEVICE.length() % 10) +
            (Build.MANUFACTURER.length() % 10) +
            (Build.MODEL.length() % 10) +
            (Build.PRODUCT.length() % 10);

        String serial;
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            uniqueId = new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // A fixed fallback text takes the place of the serial, so the result stays the same
            // across calls even when the serial cannot be read.
            serial = "why the serial is null?";
            uniqueId = new UUID(szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return uniqueId;
    }
    
    /**
     * Writes only when external storage is mounted, replacing any file already there.
     */
    public static void setExterStoreFPId(String fpid) {
        try {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                File file = new File(Environment.getExternalStorageDirectory(), "obsadex.txt");
                byte[] fpidByte = fpid.getBytes("utf-8");
                writeBytesToFile(file, fpidByte);
                LogUtils.i("UUIDUtils", "exter write fpid " + fpid + " to " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "set exter store id error", e);
        }
    }

    /**
     * Uses the same directory search as getInterStoreFPId, so a later read finds the file it
     * writes.
     */
    public static void setInterStoreFPId(String outterPath, String fpid) {
        try {
            byte[] fpidBuf = fpid.getBytes("utf-8");
            File rootPath = findWritableDir(outterPath);
            File fpidFile = new File(rootPath, "obsadex.txt");
            writeBytesToFile(fpidFile, fpidBuf);
            LogUtils.i("UUIDUtils", "inter write fpid " + fpid + " to " + fpidFile.getAbsolutePath());
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "inter store set id error", e);
        }
    }

    public static void setSharedPreferencesFpId(Context context, String fpid) {
        try {
            SharedPreferences pref = context.getSharedPreferences("com.obsadex", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("deviceid", fpid);
            // commit writes synchronously and returns false on failure; that result is turned into
            // a logged error.
            if (!editor.commit()) {
                throw new IOException("write to shared preference return not zero");
            }
        } catch (Exception e) {
            LogUtils.e("UUIDUtils", "sharedPreferences set id error", e);
        }
    }

}
