package com.pelrovia.droid;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Every execute() runs on one shared background thread, one task at a time, in the order posted.
 */
public final class BackgroundExecutor {
    private static final HandlerThread thread = new HandlerThread("AsyncHandler");
    private static final Handler handler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
