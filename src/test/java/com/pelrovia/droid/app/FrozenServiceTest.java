/*
 * Tests freeze all and unfreeze all end to end. A desktop button or a settings entry asks for
 * FrozenService, runStartedFrozenService builds and starts that service from the recorded intent,
 * and the pm record shows which packages were disabled or enabled. setUp installs Notes enabled
 * and Camera disabled and saves both plus the freeze-all id as the frozen list, so the freeze-all
 * id itself must get no pm record.
 */
package com.pelrovia.droid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.utils.FreezeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrozenServiceTest {
    private static final String ALL = "com.pelrovia.droid.freeze.all";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApps.clearPmState();
        TestApps.install("com.example.notes", "Notes", true);
        TestApps.install("com.example.camera", "Camera", false);
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.notes", "com.example.camera", ALL));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_guide_showed_v2", true).apply();
    }

    /** Runs the FrozenService start the app asked for, as the system would, and waits for its work. */
    static Intent runStartedFrozenService() throws InterruptedException {
        Intent intent;
        do {
            // Robolectric records service starts without running them. Starts for other services
            // are skipped, and the FrozenService one is created and started here with start id 1.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FrozenService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(FrozenService.class, intent).create().startCommand(0, 1);
        // settle then waits for the work the service hands to the background.
        TestApps.settle();
        return intent;
    }

    @Test
    public void freezeAllButtonFreezesTheFrozenList() throws Exception {
        Activity activity = DesktopActivityTest.launch();
        // Clicking l on the launched desktop asks for freeze all.
        activity.findViewById(R.id.l).performClick();
        runStartedFrozenService();

        assertEquals("disabled", TestApps.pmState("com.example.notes"));
        // Camera is already disabled, so it gets no pm call. The freeze-all id gets none either.
        assertNull(TestApps.pmState("com.example.camera"));
        assertNull(TestApps.pmState(ALL));
        assertEquals(app.getString(R.string.c), ShadowToast.getTextOfLatestToast());

        // The freeze-all entry in a list is launched the same way.
        FreezeUtils.launchItem(app, FreezeUtils.getFreezeAllItem(app));
        assertEquals(FrozenService.ACTION_FREEZE_ALL, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void unfreezeAllFromSettingsUnfreezesTheFrozenList() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        Preference unfreezeAll = fragment.findPreference("unfreeze_all");
        // The listener is called directly instead of tapping the row.
        unfreezeAll.getOnPreferenceClickListener().onPreferenceClick(unfreezeAll);
        runStartedFrozenService();

        // Only Camera, which was disabled, is enabled, and toast d is shown.
        assertEquals("enabled", TestApps.pmState("com.example.camera"));
        assertNull(TestApps.pmState("com.example.notes"));
        assertNull(TestApps.pmState(ALL));
        assertEquals(app.getString(R.string.d), ShadowToast.getTextOfLatestToast());
    }
}
