/*
 * Stand-in for com.tencent.ysdk.libware.thread.a of the YSDK library, which no registry serves: its
 * thread manager. Only the members the memory clean calls: a() gives the one instance, a(Runnable)
 * runs the job on a worker thread and returns at once.
 */
package com.tencent.ysdk.libware.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private static final a instance = new a();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static a a() {
        return instance;
    }

    public void a(Runnable runnable) {
        executor.execute(runnable);
    }
}
