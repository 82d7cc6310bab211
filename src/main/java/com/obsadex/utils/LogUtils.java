/*
 * Wraps android.util.Log behind a global on/off switch and a minimum level, both static and shared
 * by every call. Each level has a plain overload that logs the text as given and a varargs
 * overload that first runs String.format, expanding String[] arguments and prefixing the calling
 * thread's id.
 */
package com.obsadex.utils;

import android.util.Log;

public class LogUtils {
	private static boolean debug = true;

	/**
	 * Minimum priority to emit; the default VERBOSE lets every level through, while
	 * setLevel(Log.WARN) drops d, i and v calls.
	 */
	private static int level = Log.VERBOSE;

	/**
	 * Replaces each String[] in the caller's args array in place, so pattern "%s %d" with args
	 * {new String[]{"a","b"}, 3} on thread 7 yields "[7] [a, b] 3".
	 */
	private static String formatMessage(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof String[]) {
				args[i] = joinArray((String[]) args[i]);
			}
		}
		String text = String.format(pattern, args);

		return "[" + Thread.currentThread().getId() + "] " + text;
	}

	private static String joinArray(String[] array) {
		// Handling the empty case here keeps the array.length - 1 index below from going negative.
		if (array.length == 0) {
			return "[]";
		}

		StringBuilder result = new StringBuilder();
		result.append("[");

		// Appends all but the last element with a separator, then the last one bare, so {"x","y"}
		// becomes "[x, y]".
		for (int i = 0; i < array.length - 1; i++) {
			result.append(array[i]);
			result.append(", ");
		}
		result.append(array[array.length - 1]);
		result.append("]");
		return result.toString();
	}

	public static void d(String classname, String message) {
		if (debug && level <= Log.DEBUG) {
			Log.d(classname, message);
		}
	}

	public static void d(String classname, String message, Object... args) {
		if (debug && level <= Log.DEBUG) {
			message = formatMessage(message, args);
			Log.d(classname, message);
		}
	}

	public static void e(String classname, String error) {
		if (debug && level <= Log.ERROR) {
			Log.e(classname, error);
		}
	}

	public static void e(String classname, String message, Object... args) {
		if (debug && level <= Log.ERROR) {
			message = formatMessage(message, args);
			Log.e(classname, message);
		}
	}

	/**
	 * Ignores the level and writes through printStackTrace instead of Log.
	 */
	public static void e(Throwable e) {
		if (debug) {
			e.printStackTrace();
		}
	}

	public static void i(String classname, String message) {
		if (debug && level <= Log.INFO) {
			Log.i(classname, message);
		}
	}

	public static void i(String classname, String message, Object... args) {
		if (debug && level <= Log.INFO) {
			message = formatMessage(message, args);
			Log.i(classname, message);
		}
	}

	public static void setDebug(boolean enable) {
		debug = enable;
	}

	public static void setLevel(int level) {
		LogUtils.level = level;
	}

	public static void v(String classname, String message) {
		if (debug && level <= Log.VERBOSE) {
			Log.v(classname, message);
		}
	}

	public static void v(String classname, String message, Object... args) {
		if (debug && level <= Log.VERBOSE) {
			message = formatMessage(message, args);
			Log.v(classname, message);
		}
	}

	public static void w(String classname, String warning) {
		if (debug && level <= Log.WARN) {
			Log.w(classname, warning);
		}
	}

	public static void w(String classname, String message, Object... args) {
		if (debug && level <= Log.WARN) {
			message = formatMessage(message, args);
			Log.w(classname, message);
		}
	}

	/**
	 * WTF - What a Terrible Failure,最严重的错误TAG
	 */
	public static void wtf(String classname, String error) {
		// Unlike the other methods, this pair skips the debug switch, so it still logs at error
		// priority after setDebug(false).
		if (level <= Log.ERROR) {
			Log.e(classname, error);
		}
	}

	public static void wtf(String classname, String message, Object... args) {
		if (level <= Log.ERROR) {
			message = formatMessage(message, args);
			Log.e(classname, message);
		}
	}
}
