/*
 * Holds a screen-off receiver for as long as the service lives: it is registered in onCreate and
 * unregistered in onDestroy, and START_STICKY asks the system to recreate the service after it is
 * killed. The static helpers start the service and broadcast a freeze-state change.
 */
package com.pelrovia.droid.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps the screen-off receiver registered for auto-freeze, and sends the freeze-state broadcast.
 */
public class ReceiverService extends Service {
    private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();

    public static void start(Context context) {
        context.startService(new Intent(context, ReceiverService.class));
    }

    /**
     * Without a package extra, receivers reload their whole state.
     */
    public static void notifyFreezeState(Context context) {
        context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start calls only reach this method; registration happens once per service
        // instance in onCreate, so starting again adds no second receiver.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
