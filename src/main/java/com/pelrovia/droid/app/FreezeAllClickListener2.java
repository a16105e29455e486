package com.pelrovia.droid.app;

import android.view.View;

import com.pelrovia.droid.utils.FreezeUtils;

class FreezeAllClickListener2 implements View.OnClickListener {
    final DesktopSetupTask parent;

    FreezeAllClickListener2(DesktopSetupTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Resets the current page first, then launches the same freeze-all entry whose icon setup
        // put on this button.
        parent.owner.activity.pageBar.getCurrentPage().reset();
        FreezeUtils.launchPackage(parent.owner.activity, "com.pelrovia.droid.freeze.all");
    }
}
