package com.pelrovia.droid.app;

import android.view.View;

import com.pelrovia.droid.utils.FreezeUtils;

class DesktopFreezeAllClickListener implements View.OnClickListener {
    final DesktopSetupTask parent;

    DesktopFreezeAllClickListener(DesktopSetupTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Clears the frozen bar first, then launches the same freeze-all entry whose icon setup
        // put on this button.
        parent.owner.activity.helper.getBar().clearItems();
        FreezeUtils.launchPackage(parent.owner.activity, "com.pelrovia.droid.freeze.all");
    }
}
