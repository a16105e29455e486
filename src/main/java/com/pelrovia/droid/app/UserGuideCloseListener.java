/*
 * Closes the user guide by finishing its activity when the view is clicked.
 */
package com.pelrovia.droid.app;

import android.view.View;

class UserGuideCloseListener implements View.OnClickListener {
    final UserGuideActivity activity;

    UserGuideCloseListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
