package com.pelrovia.droid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in apps for Robolectric's package manager, the record that the stand-in pm command keeps
 * of each package it disabled or enabled, and a wait for the app's background work.
 */
public final class TestApps {
    private TestApps() {
    }

    /** Installs an app with a launcher activity; enabled false means it is frozen already. */
    public static void install(String packageName, String label, boolean enabled) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.enabled = enabled;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static Path stateFile() {
        String name = System.getenv("PM_STATE_FILE");
        return Paths.get(name != null ? name : "target/pm-state");
    }

    /** Forgets what the stand-in pm recorded. */
    public static void clearPmState() throws IOException {
        Files.deleteIfExists(stateFile());
    }

    /** "disabled" or "enabled" as the stand-in pm last set the package, or null if it never did. */
    public static String pmState(String packageName) throws IOException {
        Path file = stateFile();
        if (!Files.exists(file)) {
            return null;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] parts = line.split(" ");
            if (parts[0].equals(packageName)) {
                return parts[1];
            }
        }
        return null;
    }

    /** Runs the main looper, waits for what BackgroundExecutor has queued, then runs what it posted back. */
    public static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch latch = new CountDownLatch(1);
        BackgroundExecutor.execute(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
