/*
 * Reads hardware details into small maps keyed by short names. The sources are CPU fields from
 * /proc/cpuinfo, internal and external storage block figures, total RAM, screen metrics, the
 * Bluetooth name and address, and the sensor list. Each method catches exceptions, logs them
 * through LogUtils and returns whatever it filled before the failure, which is often an empty map
 * or list. SMDevice calls the CPU, memory, storage and screen methods.
 */
package com.ishumei.dfp.common;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ishumei.dfp.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 硬件工具类
 */
public class HardwareUtils
{
	/**
	 * 获取蓝牙信息
	 * @return 包括名字和mac地址
	 */
	public static HashMap<String, Object> getBluetoothInfo()
	{
		HashMap<String, Object> rating = new HashMap<String, Object>();
		try
		{
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// A device with no Bluetooth adapter gets an empty map.
			if (null != mBluetoothAdapter)
			{
				rating.put("name", mBluetoothAdapter.getName());
				rating.put("mac", mBluetoothAdapter.getAddress());
			}

		}
		catch (Exception localException)
		{
			LogUtils.e("HARDWAREUTILS", "get blue tooth error", localException);
		}
		return rating;
	}

	public static HashMap<String, Object> getCpuInfo(Context context)
	{
		HashMap<String, Object> rating = new HashMap<String, Object>();
		try
		{
			// Each line from Utils.read is split on ':', and only lines with exactly two parts are
			// used. A value that itself contains ':' is therefore skipped.
			List<String> arrayOfString = Utils.read("/proc/cpuinfo");

			for (String data : arrayOfString)
			{
				String[] parts = data.split(":");
				if (2 == parts.length)
				{
					String key = parts[0].trim();
					String value = parts[1].trim();

					// Either key name fills the same field; if both appear, the later line in the
					// file wins.
					if ((TextUtils.equals("Hardware", key)) || (TextUtils.equals("vendor_id", key)))
					{
						rating.put("vendor", value);
					}
					else if ((TextUtils.equals("Processor", key)) || (TextUtils.equals("model name", key)))
					{
						rating.put("model", value);
					}
					else if (TextUtils.equals("CPU variant", key))
					{
						// Drops the first two characters and parses the rest as hexadecimal, so
						// "0x3" gives 3. A malformed value throws, ends the whole loop and returns
						// only the fields found so far.
						int coreNum = Integer.parseInt(value.substring(2), 16);
						rating.put("count", coreNum);
					}
				}
			}
		}
		catch (Exception localException)
		{
			LogUtils.e("HARDWAREUTILS", "Get cpu info error", localException);
		}
		return rating;
	}

	public static HashMap<String, Object> getFileSystemInfo()
	{
		// The zero and empty defaults remain for any storage query that fails. The two try blocks
		// are independent, so an internal failure does not stop the external values from being
		// read.
		long internal_block_size = 0L;
		long internal_block_count = 0L;
		long external_block_size = 0L;
		long external_block_count = 0L;
		String external_storage_state = "";
		try
		{
			// 内部存储
			File internal_dir = Environment.getDataDirectory();
			StatFs internal_stats = new StatFs(internal_dir.getPath());
			// Block size and block count are reported separately; total bytes are their product,
			// for example 4096 × 1,000,000 ≈ 4.1 GB.
			internal_block_size = internal_stats.getBlockSize();
			internal_block_count = internal_stats.getBlockCount();
		}
		catch (Exception localException3)
		{
			LogUtils.e("HARDWAREUTILS",
					"get inter data dir size error", localException3);
		}
		try
		{
			// 外部存储
			external_storage_state = Environment.getExternalStorageState();
			File external_dir = Environment.getExternalStorageDirectory();
			StatFs external_stats = new StatFs(external_dir.getPath());
			external_block_size = external_stats.getBlockSize();
			external_block_count = external_stats.getBlockCount();
		}
		catch (Exception localException2)
		{
			LogUtils.e("HARDWAREUTILS",
					"get exter storage error", localException2);
		}

		HashMap<String, Object> rating = new HashMap<String, Object>();
		rating.put("ibs", internal_block_size);
		rating.put("ibc", internal_block_count);
		rating.put("st", external_storage_state);
		rating.put("ebs", external_block_size);
		rating.put("ebc", external_block_count);
		return rating;
	}

	public static HashMap<String, Object> getMemoryInfo(Context context)
	{
		HashMap<String, Object> mem = new HashMap<String, Object>();
		try
		{
			// Utils.compareBuildVersion against JELLY_BEAN selects the source:
			// ActivityManager.MemoryInfo.totalMem, which is in bytes, or /proc/meminfo.
			if (Utils.compareBuildVersion(Build.VERSION_CODES.JELLY_BEAN))
			{
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService("activity");
				ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(mInfo);
				mem.put("total", mInfo.totalMem);
			}
			else
			{
				Set<String> keys = new HashSet<String>();
				keys.add("MemTotal".toLowerCase());
				Map<String, Object> values = Utils.readKeyValueFiles("/proc/meminfo", keys, ":");
				if (values.isEmpty()) {
					// An empty result is turned into an exception so the catch logs it; the map is
					// then returned without "total".
					throw new IOException("read /proc/meminfo result is null");
				}
				// values MemTotal:         510012 kB
				String data = (String)values.get("MemTotal");
				// Strips every non-digit from a value such as "510012 kB", leaving 510012. The
				// shift left by 10 multiplies by 1024, giving 522252288 bytes, the same unit as
				// totalMem.
				String numData = data.replaceAll("\\D+", "");
				mem.put("total", Long.parseLong(numData) << 10);
			}
		}
		catch (Exception localException)
		{
			LogUtils.e("HARDWAREUTILS", "get total memory error", localException);
		}
		return mem;
	}

	public static HashMap<String, Object> getScreenInfo(Context context) {

		HashMap<String, Object> rating = new HashMap<String, Object>();
		try {
			// "w" and "h" are pixel sizes from the resources' current display metrics, and "d" is
			// densityDpi.
			DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
			rating.put("w", localDisplayMetrics.widthPixels);
			rating.put("h", localDisplayMetrics.heightPixels);
			rating.put("d", localDisplayMetrics.densityDpi);
		} catch (Exception localException) {
			LogUtils.e("HARDWAREUTILS", "get screen error", localException);
		}
		return rating;
	}

	public static List<HashMap<String, Object>> getSensorInfo(Context context)
	{
		// Holds one map per sensor with its name, vendor and numeric type. An error part-way keeps
		// the sensors already added.
		List<HashMap<String, Object>> rating = new ArrayList<HashMap<String, Object>>();

		try
		{
			SensorManager localSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			@SuppressWarnings("deprecation")
			List<Sensor> localList = localSensorManager.getSensorList(Sensor.TYPE_ALL);

			ArrayList<String> localArrayList = new ArrayList<String>();
			for (Sensor localSensor : localList)
			{
				HashMap<String, Object> sensorInfo = new HashMap<String, Object>();
				sensorInfo.put("name", localSensor.getName());
				sensorInfo.put("vendor", localSensor.getVendor());
				sensorInfo.put("type", localSensor.getType());
				rating.add(sensorInfo);
			}
		}
		catch (Exception localException)
		{
			LogUtils.e("HARDWAREUTILS", "Get sensor info error", localException);
		}
		return rating;
	}

}
