/*
 * Builds a device fingerprint as a JSON string. It gathers results from the common helper classes
 * into one static map and serializes that map. getFPData refreshes the map at most once every 300
 * seconds; calls inside that window serialize the previous values again, with the same "t" and
 * "sid". An SMOption passed to Init decides whether the installed-app list is included. The map,
 * timestamp, counter and option are static fields shared by every caller in the process.
 */
package com.ishumei.dfp;

import android.content.Context;
import android.os.Build;

import com.ishumei.dfp.common.AppUtils;
import com.ishumei.dfp.common.EmulatorDetector;
import com.ishumei.dfp.common.HardwareUtils;
import com.ishumei.dfp.common.JSONUtils;
import com.ishumei.dfp.common.LocationUtils;
import com.ishumei.dfp.common.NetworkUtils;
import com.ishumei.dfp.common.SimCardHelper;
import com.ishumei.dfp.common.SystemUtils;
import com.ishumei.dfp.common.TelephonyUtils;
import com.ishumei.dfp.common.UUIDUtils;

import java.util.HashMap;

/**
 * 获取设备指纹信息的入口
 */
public class SMDevice {

	/**
	 * Changes nothing, so the current option stays in effect (by default the app list is off).
	 */
	public static boolean Init(Context appContext) {
		return true;
	}

	/**
	 * Replaces the option read by later refreshes. It must not be null, because the next refresh
	 * reads option.collection_apps.
	 */
	public static boolean Init(Context appContext, SMOption nSMOption) {
		option = nSMOption;
		return true;
	}

	public static String getFPData(Context appContext) {
		if (null == appContext) {
			throw new IllegalArgumentException("context is null");
		}

		// Refreshes only when more than 300,000 ms have passed since the last refresh.
		// lastCollectTime starts at 0, so the first call always collects.
		long now = System.currentTimeMillis();
		if (now - lastCollectTime > 300 * 1000) {
			infoCache.put("t", now);
			infoCache.put("v", Constant.VERSION);
			infoCache.put("os", "android");
			infoCache.put("osver", Build.VERSION.RELEASE);

			infoCache
					.put("smid", UUIDUtils.getUUID(appContext));

			infoCache.putAll(TelephonyUtils.getTelephonyInfo(appContext));
			infoCache.put("sim", SimCardHelper.getSimInfo(appContext));
			infoCache.put("cpu",
					HardwareUtils.getCpuInfo(appContext));
			infoCache.put("sys",
					SystemUtils.getSystemInfo(appContext));
			infoCache.put("mem",
					HardwareUtils.getMemoryInfo(appContext));
			infoCache.put("fs", HardwareUtils.getFileSystemInfo());
			infoCache.put("net",
					NetworkUtils.getInterfaceInfo(appContext));
			infoCache.put("screen",
					HardwareUtils.getScreenInfo(appContext));
			infoCache.put("gps",
					LocationUtils.getGpsInfo(appContext));
			infoCache.put("cell",
					LocationUtils.getCellInfo(appContext));
			infoCache.put("wifi",
					LocationUtils.getWifiInfo(appContext));
			infoCache.put("emu",
					EmulatorDetector.detect(appContext));
			infoCache.put("cxx",
					EmulatorDetector.cheatApps(appContext));

			// The map is never cleared, so the "apps" entry is removed when the option is off.
			if (option.collection_apps) {
				infoCache.put("apps", AppUtils.getAppsInfo(appContext));
			} else {
				infoCache.remove("apps");
			}

			// sid is the refresh count taken before the increment below: the first refresh reports
			// 0 and the second reports 1.
			infoCache.put("sid", sequence);
			final long end = System.currentTimeMillis();
			// cost is the collection time in milliseconds, measured from the same "now" stored in
			// "t".
			infoCache.put("cost", end - now);

			// The time is taken after collection, so the 300-second window starts when a refresh
			// ends, not when it begins.
			lastCollectTime = System.currentTimeMillis();
			sequence++;
		}

		// Serializes the map on every call, including cached calls, so callers always get the full
		// set of keys from the latest refresh.
		return JSONUtils.mapToJson(infoCache).toString();
	}

	// sequence
	private static long sequence = 0;
	/**
	 * Latest collected values, keyed by short field names; entries are overwritten on each
	 * refresh.
	 */
	private static HashMap<String, Object> infoCache = new HashMap<String, Object>();
	private static long lastCollectTime = 0;

	/**
	 * The default option leaves the app list out until Init is called with an option that turns it
	 * on.
	 */
	private static SMOption option = new SMOption();
}
