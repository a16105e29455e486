/*
 * Drives DesktopActivity's FrozenBar against the frozen list. With Notes enabled and Camera
 * disabled, the bar lists only Notes. A long press launches Notes' Main activity, and a tap
 * freezes it: it leaves the bar and gets pm "disabled". Camera is then reported enabled, and after
 * notifyFreezeState the bar refreshes to two entries.
 */
package com.pelrovia.droid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.app.DesktopActivity;
import com.pelrovia.droid.app.ReceiverService;
import com.pelrovia.droid.widget.FrozenBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListControllerTest {

    @Test
    public void frozenBarShowsUnfrozenAppsTapFreezesLongPressLaunches() throws Exception {
        TestApps.clearPmState();
        TestApps.install("com.example.notes", "Notes", true);
        TestApps.install("com.example.camera", "Camera", false);
        FreezeUtils.saveFrozenApps(RuntimeEnvironment.getApplication(), Arrays.asList("com.example.notes", "com.example.camera"));
        // Set before the activity is built, so startup reads it as already true.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("user_guide_showed_v2", true).apply();
        Activity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled and TestApps settled before the bar's children are counted.
        TestApps.settle();
        FrozenBar bar = activity.findViewById(R.id.k);
        assertEquals(1, bar.getChildCount());
        assertEquals("com.example.notes", bar.getPackageForView(bar.getChildAt(0)));

        assertTrue(bar.getChildAt(0).performLongClick());
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes.Main", launched.getComponent().getClassName());

        bar.getChildAt(0).performClick();
        assertEquals(0, bar.getChildCount());
        TestApps.settle();
        assertEquals("disabled", TestApps.pmState("com.example.notes"));

        // Robolectric's package manager does not apply pm, so Notes still reads as enabled here.
        // Reinstalling Camera as enabled leaves two enabled frozen apps for the refreshed bar.
        TestApps.install("com.example.camera", "Camera", true);
        ReceiverService.notifyFreezeState(activity);
        shadowOf(Looper.getMainLooper()).idle();
        TestApps.settle();
        assertEquals(2, bar.getChildCount());
    }
}
