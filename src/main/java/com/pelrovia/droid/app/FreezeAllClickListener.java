/*
 * On click, closes the host's panel first and then asks FreezeUtils to launch the fixed freeze-all
 * package name.
 */
package com.pelrovia.droid.app;

import android.view.View;

import com.pelrovia.droid.utils.FreezeUtils;

class FreezeAllClickListener implements View.OnClickListener {
    final FrozenAppsFragment owner;

    FreezeAllClickListener(FrozenAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.host.getPanel().close();
        FreezeUtils.launchPackage(owner.getActivity(), "com.pelrovia.droid.freeze.all");
    }
}
