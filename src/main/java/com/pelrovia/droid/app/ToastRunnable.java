/*
 * Shows a short toast of a string resource with the service as its context, wrapped as a Runnable
 * so it can be posted to a Handler.
 */
package com.pelrovia.droid.app;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final FrozenService service;
    final int messageId;

    ToastRunnable(FrozenService service, int messageId) {
        this.service = service;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toast.makeText(service, messageId, Toast.LENGTH_SHORT).show();
    }
}
