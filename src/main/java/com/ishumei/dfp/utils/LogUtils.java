/*
 * Static logging front end over android.util.Log. Each method checks the shared enabled flag and
 * the minimum level, then forwards to the matching Log call. The varargs overloads first run the
 * message through format, which renders String[] arguments readably and prefixes the calling
 * thread's id. The Throwable overloads print stack traces to standard error rather than through
 * Log.
 */
package com.ishumei.dfp.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Minimum priority that gets logged, compared with Log's ordered constants: VERBOSE lets every
     * level through, while a value of WARN would drop v, d and i calls.
     */
    private static int level = Log.VERBOSE;

    /**
     * Master switch; when false, each method that checks it returns without logging.
     */
    private static boolean enabled = true;

    /**
     * Rewrites String[] elements of args in place, so the caller's varargs array is changed, then
     * applies String.format. For example, message "ids %s" with args {new String[]{"a","b"}} on
     * thread 7 yields "[7] ids [a, b]".
     */
    private static String format(String message, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String[]) {
                args[i] = arrayToString((String[]) args[i]);
            }
        }
        String messageSuffix = String.format(message, args);

        return "[" + Thread.currentThread().getId() + "] " + messageSuffix;
    }

    /**
     * Joins elements with ", " inside brackets. The loop stops one short so the last element is
     * appended with the closing bracket instead of a separator. The empty case returns early
     * because args[length - 1] would otherwise be out of range.
     */
    private static String arrayToString(String[] args) {
        if (args.length == 0) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder().append("[");
        for (int i = 0, maxIndex = args.length - 1; i < maxIndex; ++i) {
            sb.append(args[i]).append(", ");
        }
        sb.append(args[args.length - 1]).append("]");

        return sb.toString();
    }

    public static void d(String tag, String message) {
        if (enabled && (level <= Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    /**
     * Log message in DEBUG level
     *
     * @param message format of log info
     * @param args    parameters
     */
    public static void d(String tag, String message, Object... args) {
        if (enabled && (level <= Log.DEBUG)) Log.d(tag, format(message, args));
    }

    /**
     * Log message in ERROR level
     */
    public static void e(String tag, String message) {
        if (enabled && (level <= Log.ERROR)) Log.e(tag, message);
    }

    /**
     * Logs the message whenever enabled, without checking level, then prints tr's trace to
     * standard error; a null tr throws NullPointerException.
     */
    public static void e(String tag, String message, Throwable tr) {
        if (enabled) {
            Log.e(tag, message);
            tr.printStackTrace();
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (enabled && (level <= Log.ERROR)) {
            Log.e(tag, format(message, args));
        }
    }

    /**
     * Log Throwable's stack trace
     *
     * @param tr Throwable
     */
    public static void e(Throwable tr) {
        if (enabled) tr.printStackTrace();
    }

    /**
     * Log message in INFO level
     */
    public static void i(String tag, String message) {
        if (enabled && (level <= Log.INFO)) Log.i(tag, message);
    }

    public static void i(String tag, String message, Object... args) {
        if (enabled && (level <= Log.INFO)) Log.i(tag, format(message, args));
    }

    /**
     * Log message in VERBOSE level
     */
    public static void v(String tag, String message) {
        if (enabled && (level <= Log.VERBOSE)) Log.v(tag, message);
    }

    public static void v(String tag, String message, Object... args) {
        if (enabled && (level <= Log.VERBOSE)) Log.v(tag, format(message, args));
    }

    /**
     * Log message in WARN level
     */
    public static void w(String tag, String message) {
        if (enabled && (level <= Log.WARN)) Log.w(tag, message);
    }

    public static void w(String tag, String message, Object... args) {
        if (enabled && (level <= Log.WARN)) Log.w(tag, format(message, args));
    }

    /**
     * Log message in WTF level
     */
    public static void wtf(String tag, String message) {
        if (level <= Log.ERROR) Log.e(tag, message);
    }

    public static void wtf(String tag, String message, Object... args) {
        if (level <= Log.ERROR) Log.e(tag, format(message, args));
    }
}
