/*
 * Forwards each page-switch index reported by the desktop view flow to the activity's page
 * indicator.
 */
package com.pelrovia.droid.app;

import android.view.View;

class ViewSwitchListener implements org.taptwo.android.widget.u2c8 {
    final DesktopSetupTask parent;

    ViewSwitchListener(DesktopSetupTask parent) {
        this.parent = parent;
    }

    @Override
    public void ʻ(View view, int pageIndex) {
        parent.owner.activity.updatePageIndicator(pageIndex);
    }
}
