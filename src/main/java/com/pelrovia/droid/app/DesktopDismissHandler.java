package com.pelrovia.droid.app;

import android.view.View;

/**
 * When the folder closes: hides the keyboard and the folder's container, then redraws the pages.
 */
class DesktopDismissHandler implements CellFragmentCallback {
    final DesktopActivity activity;

    DesktopDismissHandler(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.hideKeyboard();
        activity.detailContainer.setVisibility(View.GONE);
        activity.refreshPages();
    }
}
