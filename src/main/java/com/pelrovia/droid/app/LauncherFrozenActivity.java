/*
 * Reads the widget id from the intent data, loads that widget's group and launches only its first
 * package, then closes without showing a layout.
 */
package com.pelrovia.droid.app;

import android.app.Activity;
import android.os.Bundle;

import com.pelrovia.droid.provider.FrozenObj;
import com.pelrovia.droid.utils.FreezeUtils;

/**
 * Tap on a one-app widget: unfreezes and launches that app, then ends.
 */
public class LauncherFrozenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrozenObj frozenObj = FrozenObj.load(this, PickerActivity.getWidgetId(getIntent()));
        if (frozenObj != null && frozenObj.packages.size() > 0) {
            FreezeUtils.launchPackage(this, frozenObj.packages.get(0));
        }
        // Reached on every path, including a missing or empty group, so the activity never stays
        // open.
        finish();
    }
}
