package com.evdedex.infra.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's worker thread: runs posted tasks in order, now or after a delay.
 */
public final class SdkWorker {

    private static Handler handler;

    private SdkWorker() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("sdk-worker");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        handler().postDelayed(task, delayMs);
    }

    /**
     * Drops the tasks not run yet.
     */
    public static void cancelAll() {
        handler().removeCallbacksAndMessages(null);
    }
}
