/*
 * Runs independent checks for signs that the device is an emulator: known device paths, the tty
 * driver list, build properties and telephony values. detect reports the results as a digit string
 * and isEmulator reports them as a single boolean. Each check catches its own exceptions and
 * reports false on failure, so a missing permission or service yields 0. cheatApps separately
 * reports whether several file names and package names are present, using Utils helpers.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * android模拟器检测
 *
 */
public class EmulatorDetector
{

	/**
	 * Paths whose presence checkPipes treats as an emulator sign; any one existing path is enough.
	 */
	private static String[] pipePaths = { "/dev/socket/qemud",
			"/dev/qemu_pipe" };

	/**
	 * Substrings searched for in the /proc/tty/drivers text by CheckQEmuDriverFile.
	 */
	private static String[] driverKeywords = { "goldfish" };

	private static String[] emulatorFilePaths = { "/sys/qemu_trace",
			"/system/bin/qemu-props" };

	/**
	 * Device IDs that CheckDeviceIDS compares, ignoring case, with the telephony device ID.
	 */
	private static String[] fakeDeviceIds = { "000000000000000" };

	private static String[] fakeSubscriberIds = { "310260000000000" };

	/**
	 * Line numbers that CheckPhoneNumber compares, ignoring case, with getLine1Number.
	 */
	private static String[] fakePhoneNumbers = { "15555215554", "15555215556",
			"15555215558", "15555215560", "15555215562", "15555215564",
			"15555215566", "15555215568", "15555215570", "15555215572",
			"15555215574", "15555215576", "15555215578", "15555215580",
			"15555215582", "15555215584", };

	/**
	 * A null device ID never matches, because equalsIgnoreCase returns false for null. A missing
	 * permission throws inside the try and yields false.
	 */
	public static Boolean CheckDeviceIDS(Context context)
	{
		boolean rating = false;

		try
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			for (String fakeID : fakeDeviceIds) {
				if (fakeID.equalsIgnoreCase(deviceId)) {
					rating = true;
					break;
				}
			}
		}
		catch (Exception localException)
		{
			rating = false;
		}
		return rating;
	}

	/**
	 * Any single property matching is enough; for example, BRAND equal to "generic" alone returns
	 * true. All comparisons are exact and case-sensitive.
	 */
	public static Boolean CheckEmulatorBuild()
	{
		boolean rating = false;
		String board = Build.BOARD;
		String bootloader = Build.BOOTLOADER;
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String hardware = Build.HARDWARE;
		String model = Build.MODEL;
		String product = Build.PRODUCT;
		if ("unknown".equals(board) ||
				"unknown".equals(bootloader) || "generic".equals(brand) ||
				"generic".equals(device) ||
				"sdk".equals(model) || "sdk".equals(product))
			rating = true;
		if ("goldfish".equals(hardware))
			rating = true;

		return rating;
	}

	/**
	 * Returns true as soon as one listed path exists. An exception on one path is ignored and the
	 * next path is tried.
	 */
	public static boolean CheckEmulatorFiles()
	{
		boolean found = false;

		try
		{
			for (String path : emulatorFilePaths)
			{
				try
				{
					File file = new File(path);
					if (file.exists())
					{
						found = true;
						break;
					}
				}
				catch (Exception localException2)
				{
				}
			}
		}
		catch (Exception localException1)
		{
			found = false;
		}

		return found;
	}

	/**
	 * The operator name is lowercased before comparing, so "Android" also matches. A null name
	 * throws inside the try and gives false.
	 */
	public static boolean CheckOperatorNameAndroid(Context context)
	{
		boolean rating = false;

		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tm.getNetworkOperatorName();
			if (networkOperator.toLowerCase().equals("android")) {
				rating = true;
			}

		}
		catch (Exception localException)
		{
			rating = false;
		}
		return rating;
	}

	/**
	 * Uses the "phone" service name string, which is the same service as TELEPHONY_SERVICE. A null
	 * number matches nothing.
	 */
	public static boolean CheckPhoneNumber(Context context)
	{
		boolean rating = false;

		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone");
			String phoneNumber = tm.getLine1Number();
			for (String fakeNumber : fakePhoneNumbers) {
				if (fakeNumber.equalsIgnoreCase(phoneNumber)) {
					rating = true;
					break;
				}
			}
		}
		catch (Exception localException)
		{
			rating = false;
		}
		return rating;
	}

	/**
	 * QEmu驱动检测
	 * @return
	 */
	public static boolean CheckQEmuDriverFile()
	{
		boolean rating = false;

		try
		{
			// QEmu驱动检测
			File driver_file = new File("/proc/tty/drivers");
			// The file is read to the end of the stream, since proc files report a length
			// of 0.
			if ((driver_file.exists()) && (driver_file.canRead()))
			{
				// readAll replaces this array when reading succeeds. If opening or reading fails,
				// the array keeps its length()-sized zero bytes and no keyword can match.
				byte[] arrayOfByte= new byte[(int) driver_file.length()];

				// 读取驱动文件内容
				try
				{
					InputStream localInputStream = new FileInputStream(driver_file);
					arrayOfByte = readAll(localInputStream);
					localInputStream.close();
				}
				catch (FileNotFoundException localFileNotFoundException)
				{
				}
				catch (IOException localIOException)
				{
				}
				String driver_data = new String(arrayOfByte);

				// 检测关键字
				for (String know_qemu_driver : driverKeywords)
				{
					// Plain substring search, so a keyword matches anywhere in the driver text.
					int idx = driver_data.indexOf(know_qemu_driver);
					if (idx != -1)
					{
						rating = true;
						break;
					}
				}
			}
		}
		catch (Exception localException2)
		{
			rating = false;
		}

		return rating;
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and returns every byte read. The stream is
	 * left open for the caller to close.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int n;
		while ((n = in.read(chunk)) != -1)
		{
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Turns a check result into the 1 or 0 digit used by detect.
	 */
	private static int boolToInt(boolean value)
	{
		return value ? 1:0;
	}

	/**
	 * 作弊app查询
	 */
	public static String cheatApps(Context context)
	{
		// Stays empty if any lookup throws, because profile is assigned only after every lookup
		// succeeds.
		String profile = "";
		try
		{
			// The four file checks are joined with '-' in call order; each value is whatever int
			// Utils.isFileExist returns.
			int ret1 = Utils.isFileExist(".system/008Mode");
			String present = String.valueOf(ret1);
			int ret2 = Utils.isFileExist(".system/008OK");
			present = present + "-" + ret2;
			int ret3 = Utils.isFileExist(".system/008system");
			present = present + "-" + ret3;
			int ret4 = Utils.isFileExist("iGrimace");
			present = present + "-" + ret4;

			// The five package checks are joined the same way, in call order, from
			// Utils.isInstalledApp.
			ret1 = Utils.isInstalledApp(context, "com.soft.controllers");
			String app_present = String.valueOf(ret1);
			ret2 = Utils.isInstalledApp(context, "com.soft.apk008v");
			app_present = app_present + "-" + ret2;
			ret3 = Utils.isInstalledApp(context, "com.soft.apk008Tool");
			app_present = app_present + "-" + ret3;
			ret4 = Utils.isInstalledApp(context, "de.robv.android.xposed.installer");
			app_present = app_present + "-" + ret4;
			int ret5 = Utils.isInstalledApp(context, "com.doubee.ig");
			app_present = app_present + "-" + ret5;
			// The result is the five app values, a comma, then the four file values, shaped like
			// a-b-c-d-e,f-g-h-i.
			profile = app_present + "," + present;
		}catch (Exception localException2) {}

		return profile;
	}

	/**
	 * Same shape as CheckEmulatorFiles, but over pipePaths.
	 */
	public static boolean checkPipes()
	{
		boolean found = false;

		try
		{
			for (String pipe : pipePaths)
			{
				try
				{
					File qemu_socket = new File(pipe);
					if (qemu_socket.exists())
					{
						found = true;
						break;
					}
				}
				catch (Exception localException2)
				{
				}
			}
		}
		catch (Exception localException1)
		{
			found = false;
		}

		return found;
	}

	/**
	 * 检测模拟器
	 */
	public static String detect(Context context)
	{
		// Returns seven digits, one per check in the order listed, each 1 when that check fired.
		// For example, "0000010" means only the build check matched. Every check runs, unlike in
		// isEmulator.
		return String.format(Locale.CHINA, "%d%d%d%d%d%d%d",
				boolToInt(checkPipes()),//checkPipes
				boolToInt(CheckQEmuDriverFile()),	//qemu driveres
				boolToInt(CheckEmulatorFiles()),	//Files
				boolToInt(CheckPhoneNumber(context)),	//PhoneNumber
				boolToInt(CheckDeviceIDS(context)),	//DeviceID
				boolToInt(CheckEmulatorBuild()),	// Build models
				boolToInt(CheckOperatorNameAndroid(context)));	//OperatorName
	}

	public static boolean isEmulator(Context context)
	{
		// Short-circuits at the first check that returns true, so the later checks, including the
		// telephony queries, may never run.
		return 	checkPipes()
				|| CheckQEmuDriverFile() // QEmu驱动检测
				|| CheckEmulatorFiles()// QEmu文件检测
				|| CheckPhoneNumber(context) // 电话号码检测
				|| CheckDeviceIDS(context)// 设备Id检测
				|| CheckEmulatorBuild()// build检测
				|| CheckOperatorNameAndroid(context);//Android运营商
	}
}
