/*
 * Holds one lazily created, process-wide executor with two worker threads, reached through
 * getInstance and fed through submit.
 */
package com.bravero.ymctoc.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkingThreadPool {

    private ExecutorService executor;

    private WorkingThreadPool() {
        executor = Executors.newFixedThreadPool(2);
    }

    private static WorkingThreadPool instance = null;

    public synchronized static WorkingThreadPool getInstance() {
        if (instance == null) {
            synchronized (WorkingThreadPool.class) {
                if (instance == null) {
                    instance = new WorkingThreadPool();
                }
            }
        }
        return instance;
    }

    public synchronized void stopWorking() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and discards queued ones; a new two-thread pool
            // then replaces it so later submit calls still run.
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
