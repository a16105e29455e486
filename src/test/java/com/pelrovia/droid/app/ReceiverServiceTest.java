/*
 * Checks that screen off freezes the frozen list while auto_freeze is "1" and does nothing when it
 * is "0". Opening settings starts ReceiverService, which the test then creates and starts by hand,
 * and each broadcast is followed by a look at the services started.
 */
package com.pelrovia.droid.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.utils.FreezeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {

    @Test
    public void screenOffFreezesTheFrozenListOnlyWhileAutoFreezeIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.clearPmState();
        TestApps.install("com.example.notes", "Notes", true);
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.notes"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auto_freeze", "1").apply();

        // With auto_freeze already "1", building settings starts ReceiverService. Creating and
        // starting it here lets it take part in the broadcasts below.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ReceiverService.class, started).create().startCommand(0, 1);
        // With the start queue cleared, a later service start can only come from a broadcast.
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        FrozenServiceTest.runStartedFrozenService();
        assertEquals("disabled", TestApps.pmState("com.example.notes"));
        // A freeze caused by screen off shows no toast, unlike the button in FrozenServiceTest.
        assertEquals(0, ShadowToast.shownToastCount());

        // Back at "0", the same broadcast leads to no service start at all.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auto_freeze", "0").apply();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
