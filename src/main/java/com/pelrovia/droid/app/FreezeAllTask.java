package com.pelrovia.droid.app;

import android.content.Intent;

import com.pelrovia.droid.R;
import com.pelrovia.droid.utils.FreezeUtils;

/**
 * Runs one FrozenService command on the background executor, then posts its toast to the main
 * thread and stops that start of the service.
 */
class FreezeAllTask implements Runnable {
    final FrozenService service;
    final Intent intent;
    final int startId;

    FreezeAllTask(FrozenService service, Intent intent, int startId) {
        this.service = service;
        this.intent = intent;
        this.startId = startId;
    }

    @Override
    public void run() {
        boolean freeze = FrozenService.ACTION_FREEZE_ALL.equals(intent.getAction());
        if (freeze) {
            FreezeUtils.freezeFrozenExcluding(service, null);
        } else {
            FreezeUtils.refreshFrozenApps(service);
        }
        if (!intent.getBooleanExtra(FrozenService.EXTRA_QUIET, false)) {
            service.handler.post(new ToastRunnable(service, freeze ? R.string.c : R.string.d));
        }
        service.stopSelf(startId);
    }
}
