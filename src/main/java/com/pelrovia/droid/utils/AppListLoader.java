/*
 * Background job that reads the saved package list, drops the literal entry
 * "com.pelrovia.droid.freeze.all" and every package reported disabled, and posts the rest, in
 * saved order, to the UI thread as an AppListUpdater.
 */
package com.pelrovia.droid.utils;

import java.util.ArrayList;

class AppListLoader implements Runnable {

    final AppListController owner;

    AppListLoader(AppListController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        ArrayList<String> apps = FreezeUtils.loadFrozenApps(owner.activity);

        ArrayList<String> filtered = new ArrayList<>();
        for (String app : apps) {
            if (!"com.pelrovia.droid.freeze.all".equals(app) && !FreezeUtils.isPackageDisabled(owner.packageManager, app)) {
                filtered.add(app);
            }
        }

        owner.activity.runOnUiThread(new AppListUpdater(this, filtered));
    }
}
