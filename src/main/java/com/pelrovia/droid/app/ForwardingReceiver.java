/*
 * Passes every broadcast it receives, with its context and intent, straight to the
 * FolderFragment's onFreezeStateChanged.
 */
package com.pelrovia.droid.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForwardingReceiver extends BroadcastReceiver {
    final FolderFragment delegate;

    ForwardingReceiver(FolderFragment delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        delegate.onFreezeStateChanged(context, intent);
    }
}
