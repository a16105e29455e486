/*
 * Checks the crash handler that DesktopActivity startup installs. A handler set before the
 * activity starts must still receive a crash from another thread, and exactly one crash log must
 * appear under the app's files "crash" directory. That log must contain the version name, a MODEL=
 * field and the exception line.
 */
package com.pelrovia.droid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pelrovia.droid.app.DesktopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Captured as each test instance is created, before the test swaps in its own handler.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // A CrashHandler left by an earlier test had no previous handler: start from none again.
        Thread.setDefaultUncaughtExceptionHandler(original instanceof CrashHandler ? null : original);
    }

    @Test
    public void uncaughtExceptionWritesCrashLogThenPassesItOn() throws Exception {
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Installed before the activity is built, so it is the handler the crash handler forwards
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("user_guide_showed_v2", true).apply();
        Activity activity = Robolectric.buildActivity(DesktopActivity.class).setup().get();

        IllegalStateException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw boom;
        });
        thread.start();
        // Waits up to 10 s so the whole handler chain has run before the assertions read passedOn
        // and the log file.
        thread.join(10000);

        assertSame(boom, passedOn.get());
        File[] logs = new File(activity.getFilesDir(), "crash").listFiles();
        // Exactly one log file is expected.
        assertEquals(1, logs.length);
        String log = FileUtils.readFile(logs[0].getPath());
        assertTrue(log.contains("versionName=1.0"));
        assertTrue(log.contains("MODEL="));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
    }
}
