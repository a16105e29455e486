/*
 * Starts freeze-all or unfreeze-all work through static helpers that send an action intent to this
 * service. Each start hands its intent and startId to a FreezeAllTask on the background executor,
 * which does the work, posts any toast through the handler and stops that start when done.
 */
package com.pelrovia.droid.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pelrovia.droid.BackgroundExecutor;

/**
 * Freezes or unfreezes every app on the frozen list off the main thread, then shows a toast
 * unless asked to stay quiet.
 */
public class FrozenService extends Service {
    static final String ACTION_FREEZE_ALL = "com.pelrovia.droid.app.action.FREEZE_ALL";
    static final String ACTION_UNFREEZE_ALL = "com.pelrovia.droid.app.action.UNFREEZE_ALL";
    static final String EXTRA_QUIET = "com.pelrovia.droid.app.extra.QUIET";

    /**
     * Created with the service on the main thread, so the background task posts its toast back to
     * that thread through it.
     */
    final Handler handler = new Handler();

    public static void setFreezeAll(Context context, boolean quiet) {
        context.startService(new Intent(context, FrozenService.class)
                .setAction(ACTION_FREEZE_ALL)
                .putExtra(EXTRA_QUIET, quiet));
    }

    public static void unfreezeAll(Context context) {
        context.startService(new Intent(context, FrozenService.class)
                .setAction(ACTION_UNFREEZE_ALL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a non-null intent gets a task; with START_NOT_STICKY a killed service is not
        // recreated, so no null-intent restart follows.
        if (intent != null) {
            BackgroundExecutor.execute(new FreezeAllTask(this, intent, startId));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
