package com.pelrovia.droid.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On broadcast, refreshes the desktop first, then passes the intent to the frozen bar.
 */
class DesktopReceiver extends BroadcastReceiver {
	final DesktopActivity activity;

	DesktopReceiver(DesktopActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.notifyPagesChanged();
		activity.helper.handleIntent(intent);
	}
}
