/*
 * Captures uncaught exceptions process-wide. init saves the current default handler and installs
 * this singleton in its place. uncaughtException reports the crash as a "crash" event through
 * SmTracker, with a bounded backtrace and optional memory info, and then ends the process. The
 * context passed to init is used only for the memory snapshot, so init must run before a crash for
 * that field to appear.
 */
package com.obsadex.crashtrack;

import android.content.Context;
import android.os.Process;

import com.obsadex.smtracker.SmTracker;
import com.obsadex.utils.LogUtils;
import com.obsadex.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private Context context = null;

    private CrashHandler() {
    }

    /**
     * Returns false only for a null throwable; any other input is reported. The writer receives
     * the top-level trace and then each cause's trace in turn. The UTF-8 bytes are passed to
     * Utils.cutBytes with a 40000 limit and decoded back, so the backtrace field stays within that
     * byte budget.
     */
    private boolean reportCrash(Throwable ex) {
        boolean crashHandled = false;

        if (ex == null) {
            crashHandled = false;
        } else {
            StringWriter rawWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(rawWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            printWriter.close();
            String result = rawWriter.toString();
            if (result != null) {
                try {
                    byte[] bytes = Utils.cutBytes(result.getBytes("utf-8"), 40000);
                    // 重新生成字符串
                    result = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(e);
                }
            }

            Map<String, Object> args = new HashMap<String, Object>();
            args.put("backtrace", result);

            SmTracker.Memory mem = Utils.collectMemoryInfo(this.context);
            if (mem != null){
                args.put("memory", mem.toString());
            }

            SmTracker.track("crash", args);

            crashHandled = true;
        }

        return crashHandled;
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    public void init(Context ctx) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = ctx;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled = this.reportCrash(ex);
        // The previous handler is called only when reporting declined, which here means a null
        // throwable. Every reported crash, and a null throwable with no previous handler, takes
        // the sleep, kill and exit path instead.
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits two seconds before the process is killed; an interrupt just cuts the wait
                // short.
                Thread.sleep(2000L);
            } catch (InterruptedException interruptedException) {
            }

            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

}
