/*
 * Long-click handler that launches the package behind the pressed item; it returns true even when
 * no package is found, consuming the long press so no click follows.
 */
package com.pelrovia.droid.utils;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

    final AppListController owner;

    ItemLongClickListener(AppListController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        String packageName = this.owner.bar.getPackageForView(v);
        if (packageName != null) {
            FreezeUtils.launchPackage(v.getContext(), packageName);
        }
        return true;
    }
}
