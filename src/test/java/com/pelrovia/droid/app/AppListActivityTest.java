/*
 * Drives the app picker and white-list screens under Robolectric. Each test installs packages into
 * the shadow package manager and saves the frozen or white list, then builds the screen, either
 * from the intent settings starts or from a hand-made one. It then checks row order, check marks,
 * search filtering and the package list handed back when the Up item is pressed. The static
 * helpers here are reused by SettingsActivityTest, and the polling helper calls
 * SettingsActivityTest.idle, imported statically, to run main-looper work between polls.
 */
package com.pelrovia.droid.app;

import static org.junit.Assert.*;
import static com.pelrovia.droid.app.SettingsActivityTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.AppWhiteList;
import com.pelrovia.droid.utils.FreezeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Waits for the load or the search filter to show count rows. */
    static ListView rows(Activity a, int count) throws Exception {
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all, and idles the
        // main looper on each pass so posted work can reach the adapter. A null adapter counts as
        // not ready. If the count never matches, the final assertEquals fails the test.
        ListView list = a.findViewById(R.id.a0);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    static Activity picker(Intent intent) {
        return Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
    }

    static String label(ListView list, int i) {
        return ((AppEntry) list.getAdapter().getItem(i)).getLabel();
    }

    static boolean checked(ListView list, int i) {
        // Asks the adapter for a fresh row view at position i instead of reading a laid-out child,
        // so rows the ListView has not drawn can be checked too.
        return ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.a_)).isChecked();
    }

    static List<String> result(Activity a) {
        // Pressing the home item is what ends the screen with RESULT_OK. The chosen packages come
        // back under extra_package_list, in an order the tests compare exactly.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra("extra_package_list");
    }

    @Test
    public void pickerChecksSearchesAndReturnsOnUp() throws Exception {
        TestApps.install("com.example.alpha", "Alpha", true);
        TestApps.install("com.example.zulu", "Zulu", false);
        TestApps.install("com.example.beta", "Beta", true);
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.zulu"));
        SettingsFragment f = settings(null);
        click(f, "frozen_list");
        // The picker is opened with exactly the intent that the frozen_list row started.
        Intent intent = next(f);

        Activity a = picker(intent);
        // Zulu is installed disabled and is already in the frozen list, so it is expected on top
        // and checked, with Alpha next.
        ListView list = rows(a, 3);
        assertEquals("Zulu", label(list, 0));
        assertTrue(checked(list, 0));
        assertEquals("Alpha", label(list, 1));
        // Position 2 is Beta here: Zulu is 0, Alpha 1, Beta 2.
        list.performItemClick(null, 2, 2);
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.ad).getActionView()).setQuery("bet", false);
        // The query "bet" leaves one row, and it must still show as checked, so a check made
        // before filtering survives the filter.
        rows(a, 1);
        assertEquals("Beta", label(list, 0));
        assertTrue(checked(list, 0));
        // The preselected zulu comes back ahead of the newly checked beta.
        assertEquals(Arrays.asList("com.example.zulu", "com.example.beta"), result(a));

        // A second picker built from the same intent and closed with Back leaves no result intent
        // at all.
        Activity back = picker(intent);
        back.onBackPressed();
        assertNull(shadowOf(back).getResultIntent());
    }

    @Test
    public void whiteListScreenSavesCheckedOnUp() throws Exception {
        TestApps.install("com.example.keep", "Keep", true);
        TestApps.install("com.example.news", "News", true);
        AppWhiteList.saveWhiteList(app, Arrays.asList("com.example.keep"));
        // The white-list screen uses the same list id, so rows and label work on it unchanged.
        Activity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        ListView list = rows(a, 2);
        assertEquals("Keep", label(list, 0));
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        // Row 1 is News. Checking it and pressing Up finishes the screen and grows the saved white
        // list from one package to two.
        list.performItemClick(null, 1, 1);
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertEquals(2, AppWhiteList.getWhiteList(app).size());
        assertTrue(AppWhiteList.getWhiteList(app).contains("com.example.news"));
    }

    @Test
    public void whiteListedAppsLeftOutUnlessAsked() throws Exception {
        TestApps.install("com.example.wally", "Wally", true);
        TestApps.install("com.example.otto", "Otto", true);
        AppWhiteList.saveWhiteList(app, Arrays.asList("com.example.wally"));
        // Both packages are passed in as if already chosen. With no other extra, the white-listed
        // wally is left out of the rows and out of the result.
        Intent intent = new Intent(app, AppListActivity.class).putExtra("extra_package_list",
                list("com.example.wally", "com.example.otto"));
        Activity a = picker(intent);
        assertEquals("Otto", label(rows(a, 1), 0));
        assertEquals(Arrays.asList("com.example.otto"), result(a));

        // putExtra changes the same intent object. With out_of_white_list set to false, wally is
        // kept, so both rows show and both packages come back.
        a = picker(intent.putExtra("out_of_white_list", false));
        rows(a, 2);
        assertEquals(Arrays.asList("com.example.wally", "com.example.otto"), result(a));
    }

    @Test
    public void userAndSystemSplit() {
        // The three bare ApplicationInfo objects differ only in flags: none, FLAG_SYSTEM, and
        // FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP.
        ApplicationInfo user = new ApplicationInfo();
        ApplicationInfo system = new ApplicationInfo();
        ApplicationInfo updated = new ApplicationInfo();
        system.flags = ApplicationInfo.FLAG_SYSTEM;
        updated.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        List<ApplicationInfo> all = Arrays.asList(user, system, updated);
        AppListFragment f = new AppListFragment();
        // Mode 2 keeps the user app and the updated system app, while mode 1 keeps both
        // system-flagged ones, so the updated system app appears in both results. The input order
        // is kept in each.
        assertEquals(Arrays.asList(user, updated), f.filterApps(2, all));
        assertEquals(Arrays.asList(system, updated), f.filterApps(1, all));
    }
}
