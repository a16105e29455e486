/*
 * Click handler for bar items: finds the clicked view's package, ignores views with none, hands
 * the package to a background FreezeToggleTask and removes its item at once without waiting.
 */
package com.pelrovia.droid.utils;

import android.view.View;

import com.pelrovia.droid.BackgroundExecutor;

class ItemClickListener implements View.OnClickListener {

    final AppListController owner;

    ItemClickListener(AppListController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String packageName = this.owner.bar.getPackageForView(v);
        if (packageName != null) {
            BackgroundExecutor.execute(new FreezeToggleTask(this, v, packageName));
            this.owner.bar.removeItem(packageName);
        }
    }
}
