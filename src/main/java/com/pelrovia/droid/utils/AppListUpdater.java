/*
 * UI-thread step that replaces the bar's items with the loaded list: clears them all, then adds
 * each package in list order, reaching the bar through the loader's owner.
 */
package com.pelrovia.droid.utils;

import java.util.ArrayList;

class AppListUpdater implements Runnable {

    final AppListLoader loader;
    final ArrayList<String> apps;

    AppListUpdater(AppListLoader loader, ArrayList<String> apps) {
        this.loader = loader;
        this.apps = apps;
    }

    @Override
    public void run() {
        this.loader.owner.bar.clearItems();

        for (String app : apps) {
            this.loader.owner.bar.addItem(app);
        }
    }
}
