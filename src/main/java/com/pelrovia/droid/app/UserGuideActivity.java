package com.pelrovia.droid.app;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelrovia.droid.R;

/**
 * One guide page. Opening it records the flag that keeps the desktop from showing it again.
 */
public class UserGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("user_guide_showed_v2", true)
                .apply();
        findViewById(R.id.c).setOnClickListener(new UserGuideCloseListener(this));
    }
}
