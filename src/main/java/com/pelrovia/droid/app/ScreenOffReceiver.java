package com.pelrovia.droid.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Freezes the frozen list quietly when the screen turns off, while "auto_freeze" is "1".
 */
class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString("auto_freeze", "0");
        if ("1".equals(value)) {
            FrozenService.setFreezeAll(context, true);
        }
    }
}
