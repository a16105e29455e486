/*
 * Runs off the UI thread for one clicked item: calls FreezeUtils.freezePackage with false for the
 * package, then broadcasts FREEZE_STATE_CHANGE carrying the package name under the extra key
 * AppListController.handleIntent reads. The view is used only to obtain a Context.
 */
package com.pelrovia.droid.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class FreezeToggleTask implements Runnable {

    final ItemClickListener listener;
    final View view;
    final String packageName;

    FreezeToggleTask(ItemClickListener listener, View view, String packageName) {
        this.listener = listener;
        this.view = view;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Context context = view.getContext();
        FreezeUtils.freezePackage(context, packageName, false);

        Intent intent = new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE");
        intent.putExtra("com.pelrovia.droid.app.extra.FREEZE_FREEZE_PACKAGE_NAME", packageName);
        context.sendBroadcast(intent);
    }
}
