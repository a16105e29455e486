package com.pelrovia.droid.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrovia.droid.R;
import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.provider.FrozenObj;
import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

/**
 * Picks the apps of one widget, whose id is the intent's data. The picked apps are saved as the
 * widget's group, frozen and added to the frozen list; apps taken out are let go.
 */
public class PickerActivity extends Activity {
    private FrozenObj frozenObj;

    /**
     * The widget sets its id as the intent's data, e.g. "12".
     */
    static int getWidgetId(Intent intent) {
        return Integer.parseInt(intent.getData().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frozenObj = FrozenObj.loadOrCreate(this, getWidgetId(getIntent()));
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, AppListActivity.class)
                    .putExtra("extra_package_list", new ArrayList<>(frozenObj.packages))
                    .putExtra("add_frozen_all_to_header", true)
                    .putExtra("extra_title", getString(R.string.a9)), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> packages = data.getStringArrayListExtra("extra_package_list");
            if (packages != null) {
                ArrayList<String> removed = new ArrayList<>(frozenObj.packages);
                removed.removeAll(packages);
                // Saved first, so removeFrozenApps sees the widget's new group.
                frozenObj.packages = packages;
                frozenObj.save(this);
                FreezeUtils.freezePackagesExcluding(this, packages, null);
                FreezeUtils.addFrozenApps(this, packages);
                FreezeUtils.removeFrozenApps(this, removed);
                AppWidgetFrozenProvider.updateWidget(this, (int) frozenObj.frozenId);
            }
        }
        finish();
    }
}
