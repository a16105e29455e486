/*
 * Robolectric tests for the frozen-app home widget. Each test hosts widgets through the shadow
 * AppWidgetManager and stores a FrozenObj group under each widget id. It then broadcasts update or
 * delete intents to AppWidgetFrozenProvider and checks four things: the rendered widget view, the
 * activity a tap starts, the FreezeUtils frozen list, and the pm state reported by TestApps. The
 * helpers chain: widget() saves the group and calls update(), which goes through send(), and
 * send() idles the main looper so the provider's redraw lands before any assertion. Effects that
 * only show up later are awaited with drainBackground().
 */
package com.pelrovia.droid.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.app.AppListActivity;
import com.pelrovia.droid.app.ExpandedActivity;
import com.pelrovia.droid.app.LauncherFrozenActivity;
import com.pelrovia.droid.app.PickerActivity;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.provider.FrozenObj;
import com.pelrovia.droid.utils.FreezeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetFrozenProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's widget manager. Its createWidget, getViewFor and
     * getAppWidgetProviderFor calls play the launcher's part, hosting and reaching each widget by
     * id.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void setUp() throws Exception {
        // Resets TestApps pm state before each test, so pm results asserted in one test cannot
        // come from another.
        TestApps.clearPmState();
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 300 ms of virtual time, delayed ones
        // included, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void drainBackground() throws InterruptedException {
        // Settles TestApps first and then idles, so main-thread tasks queued while settling also
        // run before the test asserts.
        TestApps.settle();
        idle();
    }

    /**
     * Unordered comparison: the stored package lists and the frozen list are matched as sets, so
     * their order never matters.
     */
    private static Set<String> set(String... packages) {
        return new HashSet<>(Arrays.asList(packages));
    }

    /** A widget the launcher placed, whose stored group is set to these apps, then updated. */
    private int widget(String... packages) {
        int id = widgets.createWidget(AppWidgetFrozenProvider.class, R.layout.g);
        // A mutable ArrayList copy is stored with an empty name. Saving before update() lets the
        // very first redraw read this group rather than an empty one.
        new FrozenObj(id, "", new ArrayList<>(Arrays.asList(packages))).save(app);
        update(id);
        return id;
    }

    private void update(int id) {
        // The ids array holds just this widget, matching the extra a launcher sends for a routine
        // refresh.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
    }

    private void send(Intent intent) {
        // setClass makes the broadcast explicit to the provider. Without the idle that follows,
        // onReceive's redraw would still be pending when the test reads the view.
        app.sendBroadcast(intent.setClass(app, AppWidgetFrozenProvider.class));
        idle();
    }

    private Intent started() {
        // Pops the next activity start recorded on the application shadow. Each call consumes one
        // start and gives null when none is left, so tests read it once per expected start.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(int id) {
        // Clicking the hosted root view fires the widget's click intent. The idle lets that start
        // be recorded before started() reads it.
        widgets.getViewFor(id).performClick();
        idle();
        return started();
    }

    private String label(int id) {
        return ((TextView) widgets.getViewFor(id).findViewById(R.id.x)).getText().toString();
    }

    private void pick(Intent intent, String... packages) {
        // The widget-tap intent is handed to PickerActivity, so the picker is built for that
        // widget. The picker is expected to open AppListActivity for a result; the reply is
        // RESULT_OK with the chosen packages under "extra_package_list", after which the picker
        // must finish.
        Activity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult list = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AppListActivity.class.getName(), list.intent.getComponent().getClassName());
        shadowOf(picker).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_package_list", new ArrayList<>(Arrays.asList(packages))));
        assertTrue(picker.isFinishing());
    }

    private Set<String> frozenList() {
        return new HashSet<>(FreezeUtils.loadFrozenApps(app));
    }

    @Test
    public void newWidgetOpensPickerWhoseResultSavesFreezesListsAndRedraws() throws Exception {
        TestApps.install("com.example.mail", "Mail", true);
        TestApps.install("com.example.maps", "Maps", false);
        int id = widgets.createWidget(AppWidgetFrozenProvider.class, R.layout.g);
        // A freshly placed widget loads a FrozenObj whose package list is empty, not null, before
        // anything is picked.
        assertTrue(FrozenObj.load(app, id).packages.isEmpty());
        assertEquals(app.getString(R.string.w), label(id));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.w)).getDrawable());
        Intent intent = tap(id);
        assertEquals(PickerActivity.class.getName(), intent.getComponent().getClassName());

        // Both apps are saved for the widget and both join the frozen list. Mail, installed
        // enabled, is expected to get pm "disabled".
        pick(intent, "com.example.mail", "com.example.maps");
        assertEquals(set("com.example.mail", "com.example.maps"), new HashSet<>(FrozenObj.load(app, id).packages));
        assertEquals("disabled", TestApps.pmState("com.example.mail"));
        assertEquals(set("com.example.mail", "com.example.maps"), frozenList());
        assertEquals(app.getString(R.string.h), label(id));

        // Re-picking with only Mail drops Maps from the group. Since nothing else names Maps, it
        // is expected to leave the frozen list and get pm "enabled" once drainBackground() has
        // run. The label then becomes the one remaining app's name.
        pick(intent, "com.example.mail");
        drainBackground();
        assertEquals(set("com.example.mail"), frozenList());
        assertEquals("enabled", TestApps.pmState("com.example.maps"));
        assertEquals("Mail", label(id));
    }

    @Test
    public void oneAppWidgetShowsTheAppAndItsTapUnfreezesAndLaunchesIt() throws Exception {
        TestApps.install("com.example.memo", "Memo", false);
        int id = widget("com.example.memo");
        assertEquals("Memo", label(id));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.w)).getDrawable());

        // A one-app widget's tap goes to LauncherFrozenActivity rather than straight to the app.
        // On create it unfreezes the app (pm "enabled") and finishes.
        Intent intent = tap(id);
        assertEquals(LauncherFrozenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LauncherFrozenActivity.class, intent).create().get().isFinishing());
        assertEquals("enabled", TestApps.pmState("com.example.memo"));
        // Robolectric's package manager does not follow pm: show the app enabled, as pm leaves it.
        TestApps.install("com.example.memo", "Memo", true);
        // With the app now reported enabled, a second tap's LauncherFrozenActivity starts an
        // activity inside the memo package.
        Robolectric.buildActivity(LauncherFrozenActivity.class, tap(id)).create();
        assertEquals("com.example.memo", started().getComponent().getPackageName());
    }

    @Test
    public void groupWidgetShowsFolderAndExpandsIntoIt() throws Exception {
        TestApps.install("com.example.chat", "Chat", true);
        TestApps.install("com.example.news", "News", true);
        int id = widget("com.example.chat", "com.example.news");
        assertEquals(app.getString(R.string.h), label(id));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.w)).getDrawable());

        // A group widget's tap opens ExpandedActivity, and the same intent is reused below for the
        // picker and a second launch.
        Intent intent = tap(id);
        assertEquals(ExpandedActivity.class.getName(), intent.getComponent().getClassName());
        // Where the widget sits on a real home screen (Robolectric's widget view has no window).
        intent.setSourceBounds(new Rect(0, 300, 100, 400));
        Activity expanded = Robolectric.buildActivity(ExpandedActivity.class, intent).setup().get();
        GridView grid = expanded.findViewById(R.id.a2);
        // The grid fills asynchronously. The loop polls up to 100 times, 50 ms of real sleep plus
        // an idle each time (about 5 s at most), until both apps appear.
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, grid.getChildCount());
        assertTrue(expanded.findViewById(R.id.v).getTranslationY() > 0);

        // A plain item click on position 0 launches Chat's package.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("com.example.chat", started().getComponent().getPackageName());

        View news = grid.getChildAt(1);
        // Worked swipe: the gesture starts at the centre of the second cell (left + width/2, top +
        // height/2). It then moves one full cell width to the right within 40 ms and lifts there.
        // The test expects this to freeze News, so its pm state becomes "disabled".
        float x = news.getLeft() + news.getWidth() / 2f, y = news.getTop() + news.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + news.getWidth(), y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + news.getWidth(), y, 0));
        idle();
        assertEquals("disabled", TestApps.pmState("com.example.news"));

        ((EditText) expanded.findViewById(R.id.a4)).setText("Work");
        assertEquals("Work", FrozenObj.load(app, id).name);
        assertEquals("Work", label(id));

        // This click hands over to PickerActivity with the same data Uri as the expanded intent,
        // so the picker edits this widget's group, and ExpandedActivity finishes.
        expanded.findViewById(R.id.e).performClick();
        Intent picker = started();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(intent.getData(), picker.getData());
        assertTrue(expanded.isFinishing());

        // A fresh ExpandedActivity from the same intent is expected to finish when that other view
        // is clicked.
        Activity again = Robolectric.buildActivity(ExpandedActivity.class, intent).setup().get();
        again.findViewById(R.id.b).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void deletingWidgetLetsItsAppGoAndAlignmentSetsGravity() throws Exception {
        TestApps.install("com.example.game", "Game", false);
        int id = widget("com.example.game");
        // Puts Game in the frozen list, so the deletion below has an entry to clear.
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.game"));
        String[] values = {"0", "1", "2"};
        int[] gravities = {Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.CENTER, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL};
        // Worked mapping: preference "0" gives TOP|CENTER_HORIZONTAL, "1" gives CENTER, and "2"
        // gives BOTTOM|CENTER_HORIZONTAL on the root LinearLayout. Each value needs its own
        // update() to redraw. The RELATIVE_LAYOUT_DIRECTION bit is masked off so only the absolute
        // gravity is compared.
        for (int i = 0; i < values.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("appwidget_alignment", values[i]).commit();
            update(id);
            assertEquals(values[i], gravities[i], ((LinearLayout) widgets.getViewFor(id)).getGravity() & ~Gravity.RELATIVE_LAYOUT_DIRECTION);
        }

        // After the delete broadcast the widget's FrozenObj is gone (load returns null), the
        // frozen list empties and Game is enabled, but only once drainBackground() has run.
        send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        drainBackground();
        assertNull(FrozenObj.load(app, id));
        assertTrue(frozenList().isEmpty());
        assertEquals("enabled", TestApps.pmState("com.example.game"));
    }

    @Test
    public void onDeletedLetsGoOnlyAppsNoOtherWidgetOrCellUses() throws Exception {
        for (String pkg : Arrays.asList("a", "b", "c", "d")) {
            TestApps.install("com.example." + pkg, pkg, false);
        }
        // Usage map: first holds a and b, second holds a and c, a third widget holds b, and a cell
        // holds c. d sits only in the frozen list.
        int first = widget("com.example.a", "com.example.b");
        int second = widget("com.example.a", "com.example.c");
        widget("com.example.b");
        new CellObj(0, 1, 1, "", new ArrayList<>(Arrays.asList("com.example.c"))).save(app);
        FreezeUtils.saveFrozenApps(app, Arrays.asList("com.example.a", "com.example.b", "com.example.c", "com.example.d"));

        // onDeleted is called directly with both ids, so one call handles two widgets. Only a is
        // named by neither the surviving widget nor the cell, so only a leaves the list and is
        // enabled. b and c get no pm state, and d stays because no deleted widget named it.
        widgets.getAppWidgetProviderFor(first).onDeleted(app, new int[]{first, second});
        drainBackground();
        assertNull(FrozenObj.load(app, second));
        assertEquals(set("com.example.b", "com.example.c", "com.example.d"), frozenList());
        assertEquals("enabled", TestApps.pmState("com.example.a"));
        assertNull(TestApps.pmState("com.example.b"));
        assertNull(TestApps.pmState("com.example.c"));
    }

    @Test
    public void eachWidgetTapCarriesItsOwnWidgetId() throws Exception {
        TestApps.install("com.example.one", "One", true);
        TestApps.install("com.example.two", "Two", true);
        // Both tap intents are kept, then replayed in reverse order. Each one still launches its
        // own widget's app, so neither intent carries the other widget's id.
        Intent first = tap(widget("com.example.one"));
        Intent second = tap(widget("com.example.two"));
        Robolectric.buildActivity(LauncherFrozenActivity.class, second).create();
        assertEquals("com.example.two", started().getPackage());
        Robolectric.buildActivity(LauncherFrozenActivity.class, first).create();
        assertEquals("com.example.one", started().getPackage());
    }
}
