package com.pelrovia.droid.app;

import android.widget.Toast;

/**
 * Wraps a short toast in a Runnable so it can be posted to a Handler.
 */
class ToastRunnable implements Runnable {
    final FrozenService service;
    final int messageId;

    /**
     * Constructor
     */
    ToastRunnable(FrozenService servicecast, int messageIdcast) {
        service = servicecast;
        messageId = messageIdcast;
    }

    @Override
    public void run() {
        Toast.makeText(service, messageId, Toast.LENGTH_SHORT).show();
    }
}
