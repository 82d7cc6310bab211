/*
 * Samples installed package names at random and returns the tail of each sampled name's MD5
 * string. Names containing any of four marker segments are skipped, and the result is used as the
 * fingerprint's app list.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ishumei.dfp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 安装的应用信息
 */
public class AppUtils {
	public static List<String> getAppsInfo(Context context) {
		List<String> appLists = new ArrayList<String>();

		Random random = new Random();

		try {
			List<PackageInfo> infos = context.getPackageManager()
					.getInstalledPackages(0);

			for (PackageInfo packageInfo : infos) {
				String pkName = packageInfo.packageName;

				// 去掉系统自带应用
				if (pkName.contains(".android.")
						|| pkName.contains(".google.")
						|| pkName.contains(".example.")
						|| pkName.contains(".test."))
					continue;

				// Each remaining package is kept with about 20% probability. r is an integer in
				// [0, size); with 50 packages, r < 10 keeps it, which is 10 of the 50 possible
				// values.
				double r = random.nextInt(infos.size());
				if (r < 0.2 * infos.size()) {
					// Keeps only the characters from index 16 onward of the hash string.
					appLists.add(MD5.getMD5(pkName).substring(16));
				}

				// The check runs after adding, so the list stops at 11 entries.
				if (appLists.size() > 10)
					break; // 超过10条即停止
			}
		} catch (Exception e) {
			LogUtils.e(AppUtils.class.getSimpleName(), "Get app info error", e);
			// On failure the method returns null rather than an empty list.
			appLists = null;
		}

		return appLists;
	}
}
