/*
 * Keeps a FrozenBar's items and sizing in step with the saved package list for one Activity. setup
 * sizes the bar, attaches the click and long-click listeners, then starts a background load whose
 * result AppListUpdater writes to the bar on the UI thread. handleIntent either patches one
 * package or triggers the same full reload. The bar, activity and package manager are
 * package-private so the loader and listeners can reach them.
 */
package com.pelrovia.droid.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelrovia.droid.BackgroundExecutor;
import com.pelrovia.droid.app.SettingsActivity;
import com.pelrovia.droid.widget.FrozenBar;

public class AppListController {

    FrozenBar bar;
    Activity activity;
    PackageManager packageManager;
    /**
     * Starts at -1 so the first updateItemSize call applies the setting, unless the setting itself
     * is -1.
     */
    private int lastSize = -1;

    public AppListController(Activity activity, FrozenBar bar) {
        this.activity = activity;
        this.bar = bar;
        this.packageManager = activity.getPackageManager();
    }

    public FrozenBar getBar() {
        return this.bar;
    }

    public void handleIntent(Intent intent) {
        String packageName = intent.getStringExtra("com.pelrovia.droid.app.extra.FREEZE_FREEZE_PACKAGE_NAME");
        if (!TextUtils.isEmpty(packageName)) {
            // Uses the same extra key FreezeToggleTask broadcasts; the item is removed first and
            // added back only while the package is not disabled, so the bar shows that package's
            // current state without a full reload.
            bar.removeItem(packageName);
            if (!FreezeUtils.isPackageDisabled(this.packageManager, packageName)) {
                bar.addItem(packageName, 0);
            }
        } else {
            loadAppList();
        }
    }

    public void setup() {
        updateItemSize();
        bindListeners();
        loadAppList();
    }

    public void loadAppList() {
        BackgroundExecutor.execute(new AppListLoader(this));
    }

    public void updateItemSize() {
        int size = SettingsActivity.getItemSize(this.activity);
        // Skips all layout work when the size is unchanged; a change from 64 to 96 sets the bar
        // height to 96 and each existing child to 96 by 96.
        if (lastSize != size) {
            lastSize = size;
            ViewGroup.LayoutParams layoutParams = this.bar.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = size;
                this.bar.setLayoutParams(layoutParams);
            }

            this.bar.setItemSize(size);

            int childCount = this.bar.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = this.bar.getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params != null) {
                    params.width = size;
                    params.height = size;
                    child.setLayoutParams(params);
                }
            }
        }
    }

    public void bindListeners() {
        this.bar.setOnItemClickListener(new ItemClickListener(this));
        this.bar.setOnItemLongClickListener(new ItemLongClickListener(this));
    }
}
