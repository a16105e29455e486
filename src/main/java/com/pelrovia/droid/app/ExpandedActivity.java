package com.pelrovia.droid.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tap on a widget with several apps: shows its group as a folder; closing the folder ends this.
 */
public class ExpandedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new WidgetFolderFragment())
                    .commit();
        }
    }
}
