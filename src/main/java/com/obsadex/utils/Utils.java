/*
 * Gathers app, device, memory and network details for SmTracker's model types, and supplies byte,
 * string, gzip, map and file helpers. The device and version probes catch their own exceptions and
 * log them through LogUtils, so a failing system service leaves a field empty instead of aborting
 * collection.
 */
package com.obsadex.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obsadex.smtracker.SmTracker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class Utils {
	/**
	 * Copies map1 and adds only keys it lacks, so map1 wins on duplicates: {a:1} with {a:2,b:3}
	 * gives {a:1,b:3}, and neither input changes.
	 */
	private static HashMap<String, String> mergeMaps(
			HashMap<String, String> map1, HashMap<String, String> map2) {
		HashMap<String, String> mergedMap = new HashMap<String, String>(map1);
		for (Map.Entry<String, String> entry : map2.entrySet()) {
			if (mergedMap.containsKey(entry.getKey()) == false) {
				mergedMap.put(entry.getKey(), entry.getValue());
			}
		}
		return mergedMap;
	}

	/**
	 * Logs and swallows close failures, so cleanup in a finally block cannot replace an exception
	 * already in flight.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			LogUtils.e(e);
		}
	}

	/**
	 * Returns this package's versionName, or an empty string when it is null or the lookup throws.
	 */
	public static String collectAppVersion(Context ctx) {
		String version = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				version = pi.versionName == null ? "" : pi.versionName;
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
		return version;
	}

	/**
	 * Each identifier is read in its own try block so one failing service does not blank the
	 * others; a value stays empty only when its own probe throws.
	 */
	public static SmTracker.Device collectDeviceInfo(Context ctx) {
		SmTracker.Device device = new SmTracker.Device();

		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.e(e);
		}

		String screen = "";

		try {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			float density = dm.density;

			// Packs width, height and density, for example 1080*1920*3.00.
			screen = String.format("%d*%d*%4.2f", width, height, density);
		} catch (Exception e) {
			LogUtils.e(e);
		}

		String androidId = "";
		try {
			androidId = android.provider.Settings.Secure.getString(
					ctx.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtils.e(e);
		}

		String mac = "";
		try {
			WifiManager wifi = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
		} catch (Exception e) {
			LogUtils.e(e);
		}

		device.osVersion = Build.VERSION.RELEASE;
		device.model = Build.MODEL;
		device.screen = screen;
		device.imei = imei;
		device.mac = mac;
		device.androidId = androidId;
		device.sdkVersion = String.format("%d", Build.VERSION.SDK_INT);

		return device;
	}
	
	/**
	 * Returns null only for a null context; otherwise copies available memory, the low-memory flag
	 * and its threshold from a fresh MemoryInfo.
	 */
	public static SmTracker.Memory collectMemoryInfo(Context ctx){
		SmTracker.Memory memory = null;
		if (ctx == null) {
			return memory;
		}
		
		memory = new SmTracker.Memory();
		

		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		memory.available = outInfo.availMem;
		memory.isLow = outInfo.lowMemory;
		memory.threshold = outInfo.threshold;
		
		return memory;
	}

	/**
	 * Rejects null or empty input with IllegalArgumentException.
	 */
	public static byte[] compress(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			throw new IllegalArgumentException("empty str");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// Closing must come before toByteArray because it finishes the deflater and writes the
		// gzip trailer; reading earlier would give a truncated stream.
		gzip.close();
		return bos.toByteArray();
	}

	/**
	 * 裁剪byte[]到指定长度
	 * 
	 * @return 裁剪后的数组
	 */
	public static byte[] cutBytes(byte[] bytes, int maxLen) {
		byte[] bs = null;
		if (bytes == null) {
			throw new IllegalArgumentException("empty bytes");
		}
		// Returns the same array, not a copy, when it already fits; a longer one is copied to its
		// first maxLen bytes, and a negative maxLen fails at allocation.
		bs = bytes;
		if (bytes.length > maxLen) {
			bs = new byte[maxLen];
			System.arraycopy(bytes, 0, bs, 0, maxLen);
		}
		return bs;
	}

	/**
	 * 裁剪String到指定长度
	 * 
	 * @return 裁剪后的字符串
	 */
	public static String cutString(String str, int maxLen) {
		String s = null;
		if (str == null) {
			throw new IllegalArgumentException("empty str");
		}
		// Counts UTF-16 chars, so cutString("abcdef", 4) gives "abcd"; a shorter string is
		// returned unchanged.
		s = str;
		if (str.length() > maxLen) {
			s = str.substring(0, maxLen);
		}
		return s;
	}

	/**
	 * Labels the active connection: "wifi", a mobile subtype name such as "lte", "nonetwork" for
	 * any other connection type, and "unknown" for a missing manager or network, an unlisted
	 * subtype, or an exception.
	 */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == connectivityManager) {
				return "unknown";
			}

			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (null == networkInfo) {
				return "unknown";
			}

			int nType = networkInfo.getType();
			if (ConnectivityManager.TYPE_WIFI == nType) {
				return "wifi";
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				int iNetWorkType = networkInfo.getSubtype();
				switch (iNetWorkType) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "cdma";
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "gprs";
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "edge";
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "hsdpa";
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return "hsupa";
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return "hspa";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "lte";
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "umts";
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					return "evdo0";
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return "evdoa";
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "iden";
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return "evdob";
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return "ehrpd";
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "hspap";
				default:
					return "unknown";
				}
			} else {
				return "nonetwork";
			}
		} catch (Exception ex) {
			LogUtils.e(ex);
		}
		return "unknown";
	}

	/**
	 * Gives the external storage path only while its state is MEDIA_MOUNTED, otherwise null.
	 */
	public static String getSdCardRootDir() {
		String sdcardRootDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdcardRootDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardRootDir;
	}

	/**
	 * When one map is null the other is returned as the same instance; only when both exist does
	 * userMap take precedence through mergeMaps.
	 */
	public static HashMap<String, String> mapMerge(
			HashMap<String, String> userMap, HashMap<String, String> logicMap) {
		if (userMap == null && logicMap == null) {
			return null;
		} else if (userMap != null && logicMap == null) {
			return userMap;
		} else if (userMap == null && logicMap != null) {
			return logicMap;
		} else {
			return mergeMaps(userMap, logicMap);
		}
	}

	/**
	 * Creates or overwrites the file; write failures reach the caller, while a failure on close is
	 * only logged.
	 */
	public static void writeFile(String path, byte[] bytes) throws IOException {
		File f;
		FileOutputStream os = null;
		try {
			f = new File(path);
			os = new FileOutputStream(f);
			os.write(bytes);
			os.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			if (os != null) {
				closeQuietly(os);
			}
		}
	}
}
