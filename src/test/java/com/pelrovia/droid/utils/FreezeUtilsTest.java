/*
 * Tests FreezeUtils against two apps installed fresh for each test: "on" enabled and "off"
 * disabled. freezePackage and unfreezePackage return false and record no pm state when the app is
 * already in the requested state. removeFrozenApps keeps any package a stored cell or a widget's
 * group still names. The ALL name can sit in the frozen list yet never gets pm state.
 */
package com.pelrovia.droid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.provider.FrozenObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class FreezeUtilsTest {
    /**
     * A package-style name mixed into the frozen list, which no freeze call may pass on as a real
     * package.
     */
    private static final String ALL = "com.pelrovia.droid.freeze.all";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApps.clearPmState();
        TestApps.install("com.example.on", "On", true);
        TestApps.install("com.example.off", "Off", false);
    }

    @Test
    public void freezeAndUnfreezeSkipPackagesAlreadyInThatState() throws Exception {
        // Already disabled and already enabled: both calls return false and pm state stays null.
        // The opposite calls then return true and set "disabled" and "enabled".
        assertFalse(FreezeUtils.freezePackage(app, "com.example.off", false));
        assertFalse(FreezeUtils.unfreezePackage(app, "com.example.on", false));
        assertNull(TestApps.pmState("com.example.off"));
        assertNull(TestApps.pmState("com.example.on"));

        assertTrue(FreezeUtils.freezePackage(app, "com.example.on", false));
        assertTrue(FreezeUtils.unfreezePackage(app, "com.example.off", false));
        assertEquals("disabled", TestApps.pmState("com.example.on"));
        assertEquals("enabled", TestApps.pmState("com.example.off"));
    }

    @Test
    public void removeFrozenAppsKeepsPackagesThatACellOrWidgetUses() throws Exception {
        TestApps.install("com.example.cell", "Cell", false);
        TestApps.install("com.example.widget", "Widget", false);
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.cell", "com.example.widget", "com.example.off"));
        new CellObj(1, 2, 3, "", new ArrayList<>(Arrays.asList("com.example.cell"))).save(app);
        // The FrozenObj is saved under a widget id the shadow manager actually created.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetFrozenProvider.class, R.layout.g);
        new FrozenObj(widgetId, "", Arrays.asList("com.example.widget")).save(app);

        // All three are asked to go. Only "off" is named by neither the cell nor the widget, so
        // only it leaves the list and gets pm "enabled"; the other two stay and get no pm state.
        FreezeUtils.removeFrozenApps(app, Arrays.asList("com.example.cell", "com.example.widget", "com.example.off"));
        TestApps.settle();

        assertEquals(new HashSet<>(Arrays.asList("com.example.cell", "com.example.widget")),
                new HashSet<>(FreezeUtils.loadFrozenApps(app)));
        assertEquals("enabled", TestApps.pmState("com.example.off"));
        assertNull(TestApps.pmState("com.example.cell"));
        assertNull(TestApps.pmState("com.example.widget"));
    }

    @Test
    public void freezeAllNameNeverReachesTheShell() throws Exception {
        FreezeUtils.saveFrozenApps(app, Arrays.asList(ALL, "com.example.on"));
        // Freezing everything in the list with null as the exclusion disables "on" but gives ALL
        // no pm state. Both direct calls with ALL return false.
        FreezeUtils.freezeFrozenExcluding(app, null);
        FreezeUtils.refreshFrozenApps(app);
        assertFalse(FreezeUtils.freezePackage(app, ALL, true));
        assertFalse(FreezeUtils.unfreezePackage(app, ALL, true));

        assertEquals("disabled", TestApps.pmState("com.example.on"));
        assertNull(TestApps.pmState(ALL));
    }
}
