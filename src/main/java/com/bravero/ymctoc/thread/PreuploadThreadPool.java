/*
 * Holds one lazily created, process-wide executor with two worker threads for background tasks,
 * reached through getInstance and fed through submit.
 */
package com.bravero.ymctoc.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreuploadThreadPool {

    private ExecutorService executor;

    private PreuploadThreadPool() {
        executor = Executors.newFixedThreadPool(2);
    }

    private static PreuploadThreadPool instance = null;

    public synchronized static PreuploadThreadPool getInstance() {
        if (instance == null) {
            synchronized (PreuploadThreadPool.class) {
                if (instance == null) {
                    instance = new PreuploadThreadPool();
                }
            }
        }
        return instance;
    }

    public synchronized void stopWorking() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and discards queued ones; a fresh two-thread
            // pool is then installed so later submit calls still run.
            executor.shutdownNow();
            executor = Executors.newFixedThreadPool(2);
        }
    }

    public synchronized void submit(Runnable r) {
        if (executor != null) {
            executor.submit(r);
        }
    }
}
