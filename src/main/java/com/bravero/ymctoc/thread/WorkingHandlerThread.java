/*
 * Runs posted tasks one after another on a single low-priority daemon thread with its own looper,
 * created and started by the first getInstance call. Callers of execute wait on a shared lock
 * until onLooperPrepared has built the Handler and woken them. stopWorking quits the looper,
 * clears the handler, marks the thread stopped and wakes any waiters; after that execute drops
 * tasks silently, and the next getInstance builds a new thread.
 */
package com.bravero.ymctoc.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.bravero.ymsdk.utility.YmLog;

public class WorkingHandlerThread extends HandlerThread {

    private static final String TAG = WorkingHandlerThread.class.getSimpleName();

    private final Object lock = new Object();
    private Handler handler = null;
    private boolean stopped = false;

    private WorkingHandlerThread(String name) {
        super(name);
    }

    /**
     * Waits at most once, and only while the looper is not yet prepared and no stop has happened;
     * after an interrupt or a stop it returns whatever handler is set, possibly null.
     */
    private Handler getHandler() {
        synchronized (lock) {
            if (handler == null && !stopped) {
                try {
                    YmLog.d(TAG, "handler is null!wait for thread starting!");
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                YmLog.d(TAG, "got handler!");
                return handler;
            } else {
                return handler;
            }
        }
    }

    private static WorkingHandlerThread instance = null;

    public synchronized static WorkingHandlerThread getInstance() {
        if (instance == null) {
            synchronized (WorkingHandlerThread.class) {
                if (instance == null) {
                    instance = new WorkingHandlerThread(TAG);
                    instance.setDaemon(true);
                    instance.setPriority(Thread.MIN_PRIORITY);
                    instance.start();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        Handler h = getHandler();
        if (h != null) {
            h.post(r);
        }
    }

    public void execute(Runnable r, long delayMillis) {
        Handler h = getHandler();
        if (h != null) {
            h.postDelayed(r, delayMillis);
        }
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (lock) {
            // Handler() binds to the looper of the calling thread, which here is this worker
            // thread, so posted runnables run on it.
            handler = new Handler();
            lock.notifyAll();
        }
    }


    public void stopWorking() {
        synchronized (lock) {
            quit();
            handler = null;
            stopped = true;
            lock.notifyAll();
        }
        instance = null;
    }
}
