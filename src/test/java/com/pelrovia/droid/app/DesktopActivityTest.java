/*
 * Runs the launcher desktop end to end under Robolectric. Tests install packages and write desktop
 * cells and the frozen list into storage, start the MAIN/LAUNCHER activity, then tap, long-press
 * or swipe its views and replay drag events by hand. They check the saved cells, the frozen list
 * and the disabled or enabled record that TestApps.pmState reads. Main-looper work is run with
 * idle, and work handed to BackgroundExecutor is waited out with TestApps.settle. setUp clears the
 * pm record and marks the user guide as shown before each test, and launch is reused by
 * FrozenServiceTest and SettingsActivityTest.
 */
package com.pelrovia.droid.app;

import static android.view.DragEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.pelrovia.droid.BackgroundExecutor;
import com.pelrovia.droid.R;
import com.pelrovia.droid.TestApps;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.CellGridLayout;
import com.pelrovia.droid.widget.FrozenBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.taptwo.android.widget.ViewFlow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
    /**
     * These match the names install builds from a label: com.example plus the label in lower case,
     * so Notes gives com.example.notes.
     */
    static final String NOTES = "com.example.notes", CAMERA = "com.example.camera", MAIL = "com.example.mail",
            CLOCK = "com.example.clock", MUSIC = "com.example.music";
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestApps.clearPmState();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_guide_showed_v2", true).apply();
    }

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the Android launcher does. */
    static DesktopActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class is looked up through the package manager instead of being named, so the test
        // follows whichever activity the manifest marks as the launcher entry. get(0) throws if
        // none is registered.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String cls = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), main).setup().get();
        // settle idles the looper, waits for queued background work and idles again, so the
        // desktop has loaded its cells before the test looks at them.
        TestApps.settle();
        // The cast fails unless the launcher entry is a DesktopActivity.
        return (DesktopActivity) activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(boolean enabled, String... labels) {
        for (String label : labels) {
            TestApps.install("com.example." + label.toLowerCase(), label, enabled);
        }
    }

    void cell(int page, int row, int col, String... packages) {
        // Saves the cell straight to storage with an empty name, giving it a mutable copy of the
        // packages because Arrays.asList is fixed-size.
        new CellObj(page, row, col, "", new ArrayList<>(Arrays.asList(packages))).save(app);
    }

    Set<String> at(int page, int row, int col) {
        return new HashSet<>(CellObj.load(app, page, row, col).packages);
    }

    Set<String> frozen() {
        return new HashSet<>(FreezeUtils.loadFrozenApps(app));
    }

    static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    static CellGridLayout page(DesktopActivity d) {
        // Children of the selected page are numbered row by row. With the default four columns,
        // child 5 is row 1, column 1 (1*4+1) and child 6 is row 1, column 2.
        return (CellGridLayout) d.viewFlow.getSelectedView();
    }

    static String label(View cell) {
        return ((TextView) cell.findViewById(R.id.x)).getText().toString();
    }

    static boolean drag(View v, int action, String label, View at) {
        // the listener the app set on v, given an event over the cell "at"
        View.OnDragListener l = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(v, "getListenerInfo"), "mOnDragListener");
        // The event's x and y are the target cell's left and top plus one, or 0 and 0 when at is
        // null. The clip description's label carries the dragged item's id string, the form the
        // listener is given.
        boolean result = l.onDrag(v, DragEventBuilder.newBuilder().setAction(action).setX(at == null ? 0 : at.getLeft() + 1)
                .setY(at == null ? 0 : at.getTop() + 1).setClipDescription(new ClipDescription(label, new String[0])).build());
        // The looper is idled before returning the listener's answer, so UI updates the drag posts
        // have already run.
        idle();
        return result;
    }

    static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Six events over 50 ms of event time: DOWN, four MOVEs and UP, all at y 50. Each step
            // covers a fifth of the distance, so 300 to 20 gives x = 300, 244, 188, 132, 76, 20.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, fromX + (toX - fromX) * i / 5, 50, 0));
        }
        // Idling for a second also runs main-looper work scheduled with a delay inside that
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static void pick(DesktopActivity d, PopupMenu menu, int item, String... packages) {
        // A null menu means the picker was already started some other way, so only the result is
        // given.
        if (menu != null) {
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        }
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        // Fails the test unless the next start for a result is AppListActivity. The start is then
        // answered with RESULT_OK and the packages, as the picker does on Up.
        assertEquals(AppListActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(d).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_package_list", new ArrayList<>(Arrays.asList(packages))));
    }

    static GridView openFolder(DesktopActivity d) throws Exception {
        // Taps the first cell of the selected page, which these tests fill with a multi-app cell,
        // then polls for about five seconds until grid a2 in detailFragment has items.
        page(d).getChildAt(0).performClick();
        idle();
        GridView grid = d.detailFragment.getView().findViewById(R.id.a2);
        for (int i = 0; i < 100 && grid.getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        return grid;
    }

    @Test
    public void desktopSeedsCompactsAndShowsPages() throws Exception {
        // Notes is installed disabled, and Camera and Mail enabled. Only Notes and Camera are in
        // the frozen list, and page 0 holds no cell yet.
        install(false, "Notes");
        install(true, "Camera", "Mail");
        FreezeUtils.saveFrozenApps(app, Arrays.asList(NOTES, CAMERA));
        cell(1, 2, 3, "com.example.gone"); // stale: its app is gone
        cell(2, 0, 0);
        cell(3, 1, 1, MAIL);
        cell(4, 0, 0, "com.example.gone", "com.example.lost"); // a folder stays
        cell(9, 0, 0, CAMERA); // past the third empty page: left where it is

        DesktopActivity d = launch();
        // On first launch the frozen list is placed on page 0 as its first two cells, in either
        // order.
        assertEquals(set("Notes", "Camera"), set(label(page(d).getChildAt(0)), label(page(d).getChildAt(1))));
        assertNotNull(((ImageView) page(d).getChildAt(0).findViewById(R.id.w)).getDrawable());
        // Expected compaction: page 1's stale cell is removed, so Mail moves from page 3 to page
        // 1. The two-package folder moves from page 4 to page 2 and is kept even though neither of
        // its apps is installed.
        assertEquals(set(MAIL), at(1, 1, 1));
        assertEquals(2, at(2, 0, 0).size());
        assertNull(CellObj.loadFrom(CellObj.getPreferences(app), 1, 2, 3));
        assertEquals(set(CAMERA), at(9, 0, 0));
        // Five pages are expected even though a cell is still stored on page 9.
        assertEquals(5, d.pageCount);
        assertNotNull(((ImageView) d.findViewById(R.id.l)).getDrawable());
        // With cells on the desktop, no popup menu opens at launch, unlike the empty desktop in
        // the next test.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        FrozenBar bar = d.findViewById(R.id.k);
        assertTrue(d.viewFlow.isShown() && bar.isShown() && d.findViewById(R.id.e).isShown());
        assertEquals(1, bar.getChildCount());
        FreezeUtils.addFrozenApps(app, Arrays.asList(MAIL));
        ReceiverService.notifyFreezeState(d);
        // The bar's child count is read only after settle, so whatever refresh notifyFreezeState
        // starts has finished.
        TestApps.settle();
        assertEquals(2, bar.getChildCount());

        LinearLayout dots = d.findViewById(R.id.h);
        assertEquals(3, dots.getChildCount());
        int small = dots.getChildAt(1).getLayoutParams().width;
        // Swiping left from x 300 to 20 selects page 1 and widens its dot. That page's child 5 is
        // Mail's compacted cell at row 1, column 1.
        swipe(d.viewFlow, 300, 20);
        assertEquals(1, d.viewFlow.getSelectedItemPosition());
        assertTrue(dots.getChildAt(1).getLayoutParams().width > small);
        assertEquals("Mail", label(page(d).getChildAt(5)));

        launch(); // seeded once: the frozen list is not placed again
        assertEquals(set(), at(0, 0, 2));
    }

    @Test
    public void menuAddsAppsOnePerFreeCellOrAllIntoTheFirst() throws Exception {
        // A 1×1 grid gives one cell per page, so each placement is a new page and page numbers
        // count cells.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("desktop_grid_row", 1).putInt("desktop_grid_column", 1).apply();
        install(true, "Notes", "Camera", "Mail", "Clock", "Music");
        DesktopActivity d = launch();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu(); // an empty desktop opens it
        assertTrue(shadowOf(menu).isShowing());

        // Item ae puts each picked app into its own free cell, notes on page 0 and camera on page
        // 1. Item af puts all picked apps together in the next free cell, page 2, and Clock,
        // installed enabled, is recorded disabled at once.
        pick(d, menu, R.id.ae, NOTES, CAMERA);
        pick(d, menu, R.id.af, MAIL, CLOCK);
        assertEquals(set(NOTES), at(0, 0, 0));
        assertEquals(set(CAMERA), at(1, 0, 0));
        assertEquals(set(MAIL, CLOCK), at(2, 0, 0));
        assertEquals("disabled", TestApps.pmState(CLOCK));
        // Music is expected on page 4. After the last pick all seven packages are in the frozen
        // list, and pages 0 to 4 each hold one package except the shared cell on page 2.
        pick(d, menu, R.id.ae, NOTES, MUSIC, "com.example.more"); // two cells are free
        assertEquals(set(MUSIC), at(4, 0, 0));
        pick(d, menu, R.id.af, "com.example.last");
        assertEquals(set(NOTES, CAMERA, MAIL, CLOCK, MUSIC, "com.example.more", "com.example.last"), frozen());
        for (int page = 0; page < 5; page++) {
            assertEquals(page == 2 ? 2 : 1, at(page, 0, 0).size());
        }
    }

    @Test
    public void freezeAllCellStaysAndItsTapFreezesAll() throws Exception {
        // The freeze-all id is stored as the cell's only package. Unlike an uninstalled package,
        // launch keeps it.
        cell(0, 0, 0, "com.pelrovia.droid.freeze.all");
        DesktopActivity d = launch();
        assertEquals(set("com.pelrovia.droid.freeze.all"), at(0, 0, 0));
        page(d).getChildAt(0).performClick();
        Intent started;
        // Starts of other services are skipped. If no FrozenService start was recorded, the queue
        // returns null and the loop throws.
        do {
            started = shadowOf(d.getApplication()).getNextStartedService();
        } while (!FrozenService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(FrozenService.ACTION_FREEZE_ALL, started.getAction());
    }

    @Test
    public void tapLaunchesOneAppOrOpensFolder() throws Exception {
        install(false, "Notes");
        install(true, "Camera");
        cell(0, 0, 0, NOTES);
        cell(0, 0, 1, CAMERA);
        cell(0, 0, 2, NOTES, CAMERA);
        DesktopActivity d = launch();

        // Robolectric lists no activity of a frozen app, so the launch is seen with another one
        page(d).getChildAt(0).performClick();
        // Tapping the cell of Notes, which is installed disabled, records it as enabled.
        assertEquals("enabled", TestApps.pmState(NOTES));
        page(d).getChildAt(1).performClick();
        assertEquals(CAMERA, shadowOf(d).getNextStartedActivity().getComponent().getPackageName());

        // The third cell holds two apps, so the tap makes view m visible instead of launching
        // anything.
        page(d).getChildAt(2).performClick();
        idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.m).getVisibility());
    }

    @Test
    public void folderListsRenamesLaunchesFreezesEditsClosesAndDragsOut() throws Exception {
        install(false, "Notes", "Mail");
        install(true, "Camera", "Clock");
        // Cell 0,0,0 is a three-app folder, and cell 0,0,1 also holds Notes. The frozen list is
        // saved only after launch.
        cell(0, 0, 0, NOTES, MAIL, CAMERA);
        cell(0, 0, 1, NOTES);
        DesktopActivity d = launch();
        FreezeUtils.saveFrozenApps(app, Arrays.asList(NOTES, MAIL, CAMERA));

        GridView grid = openFolder(d);
        View folder = d.detailFragment.getView();
        assertEquals("Camera", ((AppEntry) grid.getItemAtPosition(0)).getLabel()); // sorted
        assertEquals("Notes", ((AppEntry) grid.getItemAtPosition(2)).getLabel());
        EditText name = folder.findViewById(R.id.a4);
        // The cell was saved with an empty name and the field shows string h. setText alone stores
        // Games in the cell, with no button pressed.
        assertEquals(d.getString(R.string.h), name.getText().toString());
        name.setText("Games");
        assertEquals("Games", CellObj.load(app, 0, 0, 0).name);
        // Item 0 is Camera, so the click starts an activity in Camera's package.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(CAMERA, shadowOf(d).getNextStartedActivity().getComponent().getPackageName());
        // a slow move short of a swipe, played on the window: the item follows the finger only
        int[] at = new int[2];
        grid.getChildAt(0).getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        View window = d.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, at[0] + 20, at[1] + 5, 0));
        // DOWN at x+5 and a MOVE to x+20 one second later shift the item by 15 pixels (20 - 5).
        assertEquals(15, grid.getChildAt(0).getTranslationX(), 0.5);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // A fast swipe of 140 pixels over 50 ms across the grid then records Camera as disabled.
        swipe(grid, 10, 150);
        assertEquals("disabled", TestApps.pmState(CAMERA));

        folder.findViewById(R.id.e).performClick();
        // Clicking e in the folder starts the picker with all three of the folder's packages.
        assertEquals(3, shadowOf(d).peekNextStartedActivityForResult().intent.getStringArrayListExtra("extra_package_list").size());
        // Answering with Camera and Clock replaces the folder's packages. Mail, dropped from the
        // folder, is enabled and leaves the frozen list, while the newly added Clock is disabled.
        pick(d, null, 0, CAMERA, CLOCK);
        TestApps.settle();
        assertEquals(set(CAMERA, CLOCK), at(0, 0, 0));
        assertEquals("enabled", TestApps.pmState(MAIL));
        assertEquals("disabled", TestApps.pmState(CLOCK));
        assertEquals(set(NOTES, CAMERA, CLOCK), frozen()); // another cell still holds notes

        openFolder(d);
        name.setText("Work");
        // After the rename, clicking b closes the folder, and the desktop cell's label shows the
        // new name.
        folder.findViewById(R.id.b).performClick();
        idle();
        assertFalse(d.detailFragment.isVisible());
        assertEquals("Work", label(page(d).getChildAt(0)));
        openFolder(d);
        // Back also closes the folder and sets view m to GONE.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(d.detailFragment.isVisible());
        assertEquals(View.GONE, d.findViewById(R.id.m).getVisibility());

        // Robolectric has no drag session, so the drag the long press starts is played by hand
        grid = openFolder(d);
        // Position 1 is Clock, since the folder now sorts as Camera, Clock.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // The id is Frozen followed by the folder cell 0-0-0 and the package.
        String item = "Frozen0-0-0-" + CLOCK;
        drag(folder, ACTION_DRAG_ENTERED, item, null);
        // Once the drag moves over a desktop cell while inside the folder view, the folder is
        // expected to close.
        drag(folder, ACTION_DRAG_LOCATION, item, page(d).getChildAt(6));
        assertFalse(d.detailFragment.isVisible());
        drag(page(d), ACTION_DRAG_STARTED, item, null);
        // The drop on child 6, row 1 column 2, moves Clock out of the folder and leaves Camera
        // alone at 0,0,0.
        drag(page(d), ACTION_DROP, item, page(d).getChildAt(6));
        assertEquals(set(CLOCK), at(0, 1, 2));
        assertEquals(set(CAMERA), at(0, 0, 0));
    }

    @Test
    public void dragMovesMergesTrashesAndSwitchesPages() throws Exception {
        install(true, "Notes", "Camera");
        install(false, "Mail");
        cell(0, 0, 0, NOTES);
        cell(0, 0, 1, CAMERA);
        cell(0, 0, 2, MAIL);
        DesktopActivity d = launch();
        FreezeUtils.saveFrozenApps(app, Arrays.asList(NOTES, CAMERA, MAIL));
        CellGridLayout grid = page(d);
        View trash = d.findViewById(R.id.p);

        grid.getChildAt(0).performLongClick();
        // The long-pressed cell is hidden while its drag is under way.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).getVisibility());
        // A cell's drag id is Frozen followed by the cell's tag.
        String notes = "Frozen" + grid.getChildAt(0).getTag();
        assertTrue(drag(grid, ACTION_DRAG_STARTED, notes, null));
        assertTrue(drag(grid, ACTION_DROP, notes, grid.getChildAt(5)));
        assertEquals(set(NOTES), at(0, 1, 1));
        // The source cell is still stored after the move, now with no packages.
        assertEquals(set(), at(0, 0, 0));

        String camera = "Frozen" + grid.getChildAt(1).getTag();
        drag(grid, ACTION_DRAG_STARTED, camera, null);
        // Dropping Camera onto the occupied child 5 merges both apps into one cell.
        drag(grid, ACTION_DROP, camera, grid.getChildAt(5));
        assertEquals(set(NOTES, CAMERA), at(0, 1, 1));

        String mail = "Frozen" + grid.getChildAt(2).getTag();
        // dropped back on its own place the cell is frozen, even when the next drag starts first
        CountDownLatch hold = new CountDownLatch(1);
        // The task waits on hold, so work already given to BackgroundExecutor stays pending until
        // hold.countDown, which comes after the next drag has started.
        BackgroundExecutor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        String merged = "Frozen" + grid.getChildAt(5).getTag();
        drag(grid, ACTION_DRAG_STARTED, merged, null);
        drag(grid, ACTION_DROP, merged, grid.getChildAt(5));
        drag(grid, ACTION_DRAG_STARTED, mail, null);
        hold.countDown();
        TestApps.settle();
        // The merged cell's Notes is recorded disabled. Mail was only picked up, so it has no
        // record and the merged cell is unchanged.
        assertEquals("disabled", TestApps.pmState(NOTES));
        assertNull(TestApps.pmState(MAIL));
        assertEquals(set(NOTES, CAMERA), at(0, 1, 1));
        // Dragging into n moves to page 1, and dragging into o moves back to page 0.
        assertTrue(drag(d.findViewById(R.id.n), ACTION_DRAG_STARTED, mail, null));
        drag(d.findViewById(R.id.n), ACTION_DRAG_ENTERED, mail, null);
        assertEquals(1, d.viewFlow.getSelectedItemPosition());
        drag(d.findViewById(R.id.o), ACTION_DRAG_ENTERED, mail, null);
        assertEquals(0, d.viewFlow.getSelectedItemPosition());

        assertTrue(drag(trash, ACTION_DRAG_STARTED, mail, null));
        drag(trash, ACTION_DRAG_ENTERED, mail, null);
        // Dropping Mail on view p empties its cell, takes Mail out of the frozen list and enables
        // it. settle waits for that work before the checks.
        drag(trash, ACTION_DROP, mail, null);
        TestApps.settle();
        assertEquals(set(), at(0, 0, 2));
        assertFalse(frozen().contains(MAIL));
        assertEquals("enabled", TestApps.pmState(MAIL));
    }
}
