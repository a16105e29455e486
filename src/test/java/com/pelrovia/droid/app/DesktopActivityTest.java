package com.pelrovia.droid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.CellGridLayout;
import com.pelrovia.droid.widget.FrozenBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the Android launcher does. */
    static Activity launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherShowsPagerFrozenBarAndMenuButton() throws Exception {
        TestApps.install("com.example.notes", "Notes", false);
        TestApps.install("com.example.camera", "Camera", true);
        FreezeUtils.saveFrozenApps(RuntimeEnvironment.getApplication(), Arrays.asList("com.example.notes", "com.example.camera"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("user_guide_showed_v2", true).apply();

        Activity activity = launch();
        ViewFlow pager = activity.findViewById(R.id.f);
        assertTrue(pager.getSelectedView() instanceof CellGridLayout);
        assertNotNull(activity.findViewById(R.id.e));
        FrozenBar bar = activity.findViewById(R.id.k);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getChildCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
    }
}
