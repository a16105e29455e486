/*
 * Tests the settings screen. Each test opens SettingsActivity, taps preference rows by key through
 * the fragment's ListView, answers the dialog or picker that opens, and checks summaries, saved
 * lists, the pm record, started services or activities. Some tests launch the desktop, open
 * settings from its popup menu and send a result back, so the desktop's response to the change can
 * be checked. setUp clears the pm record and marks the user guide as shown, and the opening,
 * clicking and started-intent helpers are reused by AppListActivityTest.
 */
package com.pelrovia.droid.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.utils.AppWhiteList;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;
import com.pelrovia.droid.widget.CellGridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApps.clearPmState();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_guide_showed_v2", true).apply();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens settings from the desktop's menu (ag). */
    static IntentForResult openFromDesktop(Activity desktop) {
        // Clicking e shows a popup menu. Its ag item starts settings for a result, and that start
        // is returned so the test can answer it later as settings closing.
        desktop.findViewById(R.id.e).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.ag));
        return shadowOf(desktop).getNextStartedActivityForResult();
    }

    static SettingsFragment settings(Intent intent) {
        Activity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // The fragment is looked up in android.R.id.content after setup and an idle.
        return (SettingsFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the settings list. */
    static Preference click(SettingsFragment f, String key) {
        // Goes through the adapter rather than findPreference, so the row must be listed and the
        // tap takes the same item-click path as a user's. If no row has the key, an AssertionError
        // naming it is thrown.
        ListView list = f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return (Preference) item;
            }
        }
        throw new AssertionError(key);
    }

    static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static String service() {
        // Returns the class of the next recorded service start.
        return started(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    static Intent next(SettingsFragment f) {
        return shadowOf(f.getActivity()).getNextStartedActivity();
    }

    static ArrayList<String> list(String... pkgs) {
        return new ArrayList<>(Arrays.asList(pkgs));
    }

    @Test
    public void desktopFollowsGridAndIconSizeSetInSettings() throws Exception {
        TestApps.install("com.example.notes", "Notes", true);
        Activity desktop = DesktopActivityTest.launch();
        IntentForResult req = openFromDesktop(desktop);
        SettingsFragment f = settings(req.intent);

        // The defaults read 5×4, rows then columns, and 1.00x.
        assertEquals("5\u00d74", f.findPreference("desktop_grid").getSummary());
        assertEquals("1.00x", f.findPreference("frozen_bar_icon_size").getSummary());
        Preference grid = click(f, "desktop_grid");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.a7)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.a9)).setValue(6);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3\u00d76", grid.getSummary().toString());

        Preference size = click(f, "frozen_bar_icon_size");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setProgress(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1.50x", size.getSummary().toString());

        // Settings is answered with RESULT_CANCELED, yet the desktop still rebuilds with 3 rows
        // and 6 columns, and bar k gets a height of 72 dp.
        shadowOf(desktop).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        idle();
        CellGridLayout page = (CellGridLayout) ((ViewFlow) desktop.findViewById(R.id.f)).getSelectedView();
        assertEquals(3, page.getRowCount());
        assertEquals(6, page.getColumnCount());
        assertEquals(UiUtils.dpToPx(72, app.getResources()), desktop.findViewById(R.id.k).getLayoutParams().height);
    }

    @Test
    public void whiteListAndFrozenListEntries() throws Exception {
        TestApps.install("com.example.mail", "Mail", false);
        FreezeUtils.saveFrozenApps(app, list("com.example.mail", "com.example.maps"));
        SettingsFragment f = settings(null);
        click(f, "white_list");
        Intent pick = next(f);
        assertEquals(AppListActivity.class.getName(), started(pick));
        // Returning Mail from the white-list picker saves it as the white list, enables it and
        // removes it from the frozen list, leaving maps.
        shadowOf(f.getActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("extra_package_list", list("com.example.mail")));
        assertEquals(list("com.example.mail"), AppWhiteList.getWhiteList(app));
        assertEquals("enabled", TestApps.pmState("com.example.mail"));
        assertEquals(list("com.example.maps"), FreezeUtils.loadFrozenApps(app));

        click(f, "frozen_list");
        pick = next(f);
        // The frozen-list picker result replaces the whole list, so maps is gone and camera is
        // saved even though it is not installed.
        shadowOf(f.getActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("extra_package_list", list("com.example.camera")));
        assertEquals(list("com.example.camera"), FreezeUtils.loadFrozenApps(app));
    }

    @Test
    public void listSummariesAndAutoFreeze() {
        // The summary starts as string ad. Choosing item 1 turns it into af and starts
        // ReceiverService.
        Preference auto = click(settings(null), "auto_freeze");
        assertEquals(app.getString(R.string.ad), auto.getSummary());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(app.getString(R.string.af), auto.getSummary());
        assertEquals(ReceiverService.class.getName(), service());
    }

    @Test
    public void widgetAlignmentRedrawsPlacedWidgetsAtOnce() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget exists before settings opens. Choosing alignment item 0 redraws it at once.
        int id = widgets.createWidget(AppWidgetFrozenProvider.class, R.layout.g);
        click(settings(null), "appwidget_alignment");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // RELATIVE_LAYOUT_DIRECTION is masked off, so the check holds whether the gravity was set
        // with or without it.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((LinearLayout) widgets.getViewFor(id)).getGravity() & ~Gravity.RELATIVE_LAYOUT_DIRECTION);
    }

    @Test
    public void allowSystemAppsWarnsAndPickerShowsTabs() {
        SettingsFragment f = settings(null);
        // Turning on allow_freeze_system_app shows toast f.
        click(f, "allow_freeze_system_app");
        assertEquals(app.getString(R.string.f), ShadowToast.getTextOfLatestToast());
        click(f, "frozen_list");
        Activity picker = AppListActivityTest.picker(next(f));
        ActionBar bar = picker.getActionBar();
        // Tab 1 is selected and the looper idled before both tagged fragments are looked up.
        // ThirdApp uses mode 2 and SystemApp mode 1, the modes filterApps splits on in
        // AppListActivityTest.
        bar.selectTab(bar.getTabAt(1));
        idle();
        assertEquals(2, bar.getTabCount());
        assertEquals(2, ((AppListFragment) picker.getFragmentManager().findFragmentByTag("ThirdApp")).getMode());
        assertEquals(1, ((AppListFragment) picker.getFragmentManager().findFragmentByTag("SystemApp")).getMode());
    }

    @Test
    public void userGuideOnFirstRunAndFromSettings() throws Exception {
        // Clearing every preference also removes user_guide_showed_v2, so the first launch starts
        // UserGuideActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().apply();
        Intent guide = shadowOf(DesktopActivityTest.launch()).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), started(guide));
        Activity page = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
        // Clicking c finishes the guide, and a second launch starts no activity.
        page.findViewById(R.id.c).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(DesktopActivityTest.launch()).getNextStartedActivity());

        SettingsFragment f = settings(null);
        click(f, "user_guide");
        assertEquals(UserGuideActivity.class.getName(), started(next(f)));
    }

    @Test
    public void donateButtonOpensPaymentApp() throws Exception {
        // The payment app's package is installed disabled.
        TestApps.install("com.eg.android.AlipayGphone", "Pay", false);
        SettingsFragment f = settings(null);
        click(f, "donate");
        ActivityController<DonateActivity> c = Robolectric.buildActivity(DonateActivity.class,
                next(f)).setup();
        // Clicking q copies the address, shows a toast ending in it, enables the package and
        // starts an activity for a URI with the expected scheme.
        c.get().findViewById(R.id.q).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("donate@example.com"));
        assertEquals("donate@example.com", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        assertEquals("enabled", TestApps.pmState("com.eg.android.AlipayGphone"));
        assertEquals("alipayqr", shadowOf(c.get()).getNextStartedActivity().getData().getScheme());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A dialog still showing after the click is gone after a pause and resume.
        c.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void desktopModeOffEndsDesktop() throws Exception {
        Activity desktop = DesktopActivityTest.launch();
        IntentForResult req = openFromDesktop(desktop);
        // Turning off desktop_mode and then answering the desktop with RESULT_CANCELED finishes
        // the desktop.
        click(settings(req.intent), "desktop_mode");
        shadowOf(desktop).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertTrue(desktop.isFinishing());

        // With the start queue cleared, service() reads the start made by the new desktop.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Finished in onCreate: a device gives it no window, so only create().
        Activity again = Robolectric.buildActivity(DesktopActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).create().get();
        // A desktop created after that starts ReceiverService, starts SettingsActivity and
        // finishes itself.
        assertEquals(ReceiverService.class.getName(), service());
        assertEquals(SettingsActivity.class.getName(), started(shadowOf(again).getNextStartedActivity()));
        assertTrue(again.isFinishing());
    }
}
