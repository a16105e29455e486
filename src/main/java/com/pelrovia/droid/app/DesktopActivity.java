/*
 * Runs a desktop of paged app grids whose cells are stored through CellObj preferences, keyed by
 * page, row and column. onCreate installs the crash handler once. If desktop mode is off it starts
 * the service, opens settings and really closes. Otherwise it reads the grid size, seeds cells
 * from the frozen list once, compacts pages and posts the rest of the setup with the page info.
 * The scan methods share pageCount, rowCount and columnCount and walk every cell of each page. On
 * the way they delete empty cells and, in the compact scans, single-app cells whose package no
 * longer resolves. Picker results (codes 0 and 1) and settings results (code 2) come back through
 * onActivityResult, which writes cells and then calls refreshPages.
 */
package com.pelrovia.droid.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.AppListController;
import com.pelrovia.droid.utils.CrashHandler;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;
import com.pelrovia.droid.widget.CellBoundsListener;
import com.pelrovia.droid.widget.CellGridLayout;
import com.pelrovia.droid.widget.FrozenBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

public class DesktopActivity extends Activity {

    View detailContainer;
    /**
     * Created on the first showDetail and then only shown again; onKeyDown checks whether it is
     * hidden to decide what Back does.
     */
    CellAppFragment detailFragment;
    View previousPageTarget;
    View trashView;

    /**
     * Built in onCreate around the bottom bar; applyLayoutSettings asks it to resize its items.
     */
    AppListController helper;

    /**
     * Each grid here is reconfigured on a settings change and reloaded by refreshPages and
     * notifyPagesChanged.
     */
    List<CellGridLayout> pages = new ArrayList<>();
    /**
     * Set from compactPages in onCreate; the scans and the add/replace search cover this many
     * pages, while refreshPages may allow fewer to scroll.
     */
    int pageCount;
    int rowCount;
    int columnCount;

    Handler handler = new Handler();
    View overlay;
    ViewFlow viewFlow;

    private View background;
    private View toggleButton;
    private View secondaryButton;
    private LinearLayout pageIndicator;
    ImageView iconView;

    /**
     * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered.
     */
    boolean receiverRegistered;
    BroadcastReceiver packageReceiver = new DesktopReceiver(this);
    CellBoundsListener cellClickListener = new DesktopCellClickListener(this);

    View.OnDragListener trashDragListener = new TrashDragListener(this);
    private View.OnDragListener freezeDragListener = new FreezeDragListener(this);
    View.OnDragListener previousPageDragListener = new PreviousPageDragListener(this);
    View.OnDragListener nextPageDragListener = new NextPageDragListener(this);

    /**
     * Rebuilds the dots from scratch on each call. The count is the smaller of the ViewFlow scroll
     * limit and pageCount, and the selection is clamped to the last dot. Example: limit 3,
     * pageCount 5, selection 4 gives three dots with the third enlarged.
     */
    void updatePageIndicator(int selection) {
        pageIndicator.removeAllViews();

        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        // Old dots were already removed above, so turning the preference off leaves an empty
        // indicator.
        if (!spf.getBoolean("page_indicator", true)) return;

        int count = Math.min(viewFlow.getMaxScrollCount(), pageCount);
        // A single page shows no dots at all.
        if (count > 1) {
            if (selection > count - 1) selection = count - 1;

            int margin = UiUtils.dpToPx(6.0F, getResources());
            int normalSize = UiUtils.dpToPx(6.5F, getResources());
            int selectedSize = UiUtils.dpToPx(9.5F, getResources());

            for (int i = 0; i < count; ++i) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.d);
                int size = selection == i ? selectedSize : normalSize;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Only a left margin is set, so the dots sit side by side with spacing before each
                // one.
                lp.setMargins(margin, 0, 0, 0);
                pageIndicator.addView(imageView, lp);
            }
        }
    }

    /**
     * The same popup opens on a click and, on API 19 and later, also by dragging from the view.
     */
    private void bindCellMenu(View view) {
        PopupMenu menu = new DesktopPopupMenu(this, view.getContext(), view);
        menu.inflate(R.menu.b);
        menu.setOnMenuItemClickListener(new MenuItemClickListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setOnTouchListener(menu.getDragToOpenListener());
        }

        view.setOnClickListener(new PopupMenuClickListener(this, menu));
    }

    /**
     * Desktop mode counts as on when the preference has never been written.
     */
    private static boolean isDesktopMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("desktop_mode", true);
    }

    // Removes stale shortcuts and moves cells back over empty pages.
    // Returns the page count (at least 5) and the index of the last page with apps.
    private static int[] compactPages(Context context, int srcCount, int rowCount, int columnCount) {
        // offset counts the empty pages seen so far; every later valid cell moves back by that
        // many screens.
        int offset = 0;
        // Stays -1 when no scanned page holds a valid cell.
        int lastPageIndex = -1;
        SharedPreferences prefs = CellObj.getPreferences(context);
        for (int page = 0; page < srcCount; ++page) {
            boolean hasApps = false;
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    CellObj cell = CellObj.loadFrom(prefs, page, i, j);
                    int count;
                    // Stored cells with no packages are deleted, so the next load finds nothing at
                    // that slot.
                    if (cell == null || (count = cell.packages.size()) <= 0) {
                        if (cell != null) {
                            cell.delete(context);
                        }
                        continue;
                    }

                    // Folders are kept even if members are uninstalled; only single-app cells are
                    // checked against installed apps (or the freeze-all entry).
                    boolean valid = count > 1 || FreezeUtils.findItem(context, cell.packages.get(0)) != null;
                    if (!valid && count == 1) {
                        // remove shortcut to an app that is no longer installed
                        cell.delete(context);
                        continue;
                    }
                    hasApps = true;

                    if (offset > 0) {
                        // shift the cell back over the removed empty pages
                        cell.delete(context);
                        // delete runs while screen still holds the old page, and save then writes
                        // the cell at its new page.
                        cell.screen = cell.screen - offset;
                        cell.save(context);
                    }
                }
            }
            if (hasApps) {
                lastPageIndex = page;
            } else {
                offset++;
            }

            // The scan stops after three empty pages, and pages from there on are neither checked
            // nor shifted. Example: apps on page 0 only, pages 1 to 3 empty: at page 3 offset is
            // 3, so srcCount becomes 3, is then raised to 5, and {5, 0} is returned.
            if (offset > 2) {
                srcCount = page;
                break;
            }
        }
        if (srcCount < 5) { // minimum number of pages
            srcCount = 5;
        }
        return new int[] {srcCount, lastPageIndex};
    }

    /**
     * Counts folders and single-app cells whose package still resolves. Unresolvable single cells
     * are skipped here but, unlike in the compact scans, not deleted; empty stored cells are
     * deleted.
     */
    final int countCellsOnPage(int pageIndex) {
        int n = 0;
        SharedPreferences prefs = CellObj.getPreferences(this);
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                CellObj cell = CellObj.loadFrom(prefs, pageIndex, i, j);
                int count;
                if (cell == null || (count = cell.packages.size()) <= 0) {
                    if (cell != null) {
                        cell.delete(this);
                    }
                    continue;
                }

                if (count <= 1 && FreezeUtils.findItem(this, cell.packages.get(0)) == null) {
                    continue;
                }

                n++;
            }
        }
        return n;
    }

    /**
     * The icon is resized to a square of the configured size only when its width differs; with
     * null layout params no resize is done.
     */
    final void applyLayoutSettings() {
        int size = SettingsActivity.getItemSize(this);
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        if (lp != null && lp.width != size) {
            lp.width = size;
            lp.height = size;
            iconView.setLayoutParams(lp);
        }

        helper.updateItemSize();

        // With bar buttons off, the secondary button is GONE and takes no space, while the toggle
        // is only INVISIBLE and keeps its slot.
        if (SettingsActivity.isBarButtonsEnabled(this)) {
            toggleButton.setVisibility(
                    SettingsActivity.isToggleButtonEnabled(this) ? View.VISIBLE : View.INVISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setVisibility(View.INVISIBLE);
            secondaryButton.setVisibility(View.GONE);
        }
    }

    final void hideKeyboard() {
        // Set up a inputMethodManager to close the soft keyboard
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if a view has focus:
        View currentFocus = getCurrentFocus();
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        if (inputMethodManager.isActive() && currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The flag is stored before filling, so seeding is not retried even if it stops partway.
     * Frozen packages fill empty cells one per cell, row by row across up to 20 pages, and the
     * fill stops when the list runs out.
     */
    private void initDefaultShortcuts() {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
        boolean initialized = spf.getBoolean("init_from_frozen_list", false);
        if (initialized) {
            return;
        }

        spf.edit().putBoolean("init_from_frozen_list", true).apply();

        ArrayList<String> pkgList = FreezeUtils.loadFrozenApps(this);
        int pkgIndex = 0, pkgSize;

        if ((pkgSize = pkgList.size()) > 0) {
            for (int pageIndex = 0; pageIndex < 20; ++pageIndex) {
                for (int i = 0; i < rowCount; ++i) {
                    for (int j = 0; j < columnCount; ++j) {
                        // load is treated here as never returning null: its packages list is read
                        // without a check.
                        CellObj cell = CellObj.load(this, pageIndex, i, j);
                        if (cell.packages.size() == 0) {
                            if (pkgIndex >= pkgSize) {
                                return;
                            }
                            cell.packages.add(pkgList.get(pkgIndex++));
                            cell.save(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same cleanup and shift as compactPages, but over all pageCount pages with no early
     * stop, and returns pageCount minus the empty pages. Example: pageCount 5 with apps on pages 0
     * and 3 only moves page 3's cells to screen 1 and returns 2. It returns 0 when no page holds a
     * valid cell.
     */
    private int compactAndCountPages() {
        int n = 0;
        SharedPreferences prefs = CellObj.getPreferences(this);
        for (int page = 0; page < pageCount; ++page) {
            boolean hasApps = false;
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    CellObj cell = CellObj.loadFrom(prefs, page, i, j);
                    int count;
                    if (cell == null || (count = cell.packages.size()) <= 0) {
                        if (cell != null) {
                            cell.delete(this);
                        }
                        continue;
                    }

                    boolean valid = count > 1 || FreezeUtils.findItem(this, cell.packages.get(0)) != null;
                    if (!valid && count == 1) {
                        // remove shortcut to an app that is no longer installed
                        cell.delete(this);
                        continue;
                    }
                    hasApps = true;

                    if (n > 0) {
                        cell.delete(this);

                        cell.screen = cell.screen - n;

                        cell.save(this);
                    }
                }
            }

            if (!hasApps) n++;
        }
        return pageCount - n;
    }

    /**
     * Returns at the first folder or resolvable single cell; empty stored cells met before that
     * are deleted.
     */
    private boolean hasAnyShortcut() {
        SharedPreferences prefs = CellObj.getPreferences(this);
        for (int page = 0; page < pageCount; ++page) {
            for (int i = 0; i < rowCount; ++i) {
                for (int j = 0; j < columnCount; ++j) {
                    CellObj cell = CellObj.loadFrom(prefs, page, i, j);
                    int count;
                    if (cell == null || (count = cell.packages.size()) <= 0) {
                        if (cell != null) {
                            cell.delete(this);
                        }
                        continue;
                    }

                    if (count > 1 || FreezeUtils.findItem(this, cell.packages.get(0)) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void openAppDrawerIfEmpty() {
        if (!hasAnyShortcut()) {
            // R.id.e is the view given to bindCellMenu in onCreate, so this click opens its popup
            // menu.
            findViewById(R.id.e).performClick();
        }
    }

    /**
     * The custom background is a file in app-private storage; a missing or undecodable file leaves
     * the layout's own background.
     */
    private void loadBackground() {
        String path = getFilesDir() + "/space_background";
        if ((new File(path)).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                background.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    }

    @Override
    public void finish() {
        // Overridden so that finish() only sends the task back; paths that must really close call
        // super.finish().
        moveTaskToBack(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These codes match onOptionsItemSelected: 0 adds, 1 replaces, 2 returns from settings.
        final int REQ_ADD_APP = 0;
        final int REQ_REPLACE_APP = 1;
        final int REQ_SHOW_SETTINGS = 2;

        // The settings result is handled whatever its resultCode; if desktop mode was turned off
        // there, the activity really closes.
        if (requestCode == REQ_SHOW_SETTINGS) {
            if (isDesktopMode(this)) {
                rowCount = SettingsActivity.getGridRows(this);
                columnCount = SettingsActivity.getGridColumns(this);

                // Existing grids keep their page index and take the new row and column counts in
                // place.
                for (CellGridLayout grid : pages) {
                    grid.configure(grid.getPage(), rowCount, columnCount);
                }

                BaseAdapter adapter = (BaseAdapter) viewFlow.getAdapter();
                adapter.notifyDataSetChanged();
                updatePageIndicator(viewFlow.getSelectedItemPosition());

                applyLayoutSettings();
                openAppDrawerIfEmpty();
            } else {
                super.finish();
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQ_ADD_APP:
                    case REQ_REPLACE_APP: {
                        if (null == data) break;
                        Bundle args = data.getExtras();
                        if (null == args) break;
                        ArrayList<String> pkgList = args.getStringArrayList("extra_package_list");
                        if (pkgList != null) {
                            // Picked packages are recorded as frozen and frozen before being
                            // placed, so they stay frozen even when no cell is free.
                            FreezeUtils.addFrozenApps(this, pkgList);

                            FreezeUtils.freezePackagesExcluding(this, pkgList, null);

                            int pkgIndex = 0, pkgSize;
                            // Add puts each package in its own empty cell, row by row from page 0,
                            // and drops packages beyond the free cells. For example, three
                            // packages and two free cells place two. Replace puts the whole list
                            // into the first empty cell, which becomes a folder when the list
                            // holds more than one package.
                            if (requestCode == REQ_ADD_APP) {
                                pkgSize = pkgList.size();
                                for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
                                    for (int i = 0; i < rowCount; ++i) {
                                        for (int j = 0; j < columnCount; ++j) {
                                            CellObj cell = CellObj.load(this, pageIndex, i, j);
                                            if (cell.packages.size() == 0) {
                                                if (pkgIndex >= pkgSize) {
                                                    refreshPages();
                                                    return;
                                                }
                                                cell.packages.add(pkgList.get(pkgIndex++));
                                                cell.save(this);
                                            }
                                        }
                                    }
                                }

                                refreshPages();
                            } else {
                                // If no cell is empty, nothing is placed and refreshPages is not
                                // called.
                                for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
                                    for (int i = 0; i < rowCount; ++i) {
                                        for (int j = 0; j < columnCount; ++j) {
                                            CellObj cell = CellObj.load(this, pageIndex, i, j);
                                            if (cell.packages.size() == 0) {
                                                cell.packages.addAll(pkgList);
                                                cell.save(this);
                                                refreshPages();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } break;
                    default: break;
                }
            }
            // super only sees the non-settings requests, because the settings branch returns
            // without it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Checked once the window is attached, so the popup has a window to show in; settings
        // results repeat this check.
        openAppDrawerIfEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once per process: a second init would pass crashes on to the handler itself.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(getApplicationContext(),
                    getFilesDir() + File.separator + "crash" + File.separator);
        }

        // Outside desktop mode the service is started and settings opened, and super.finish()
        // closes the activity for real, past the overriding finish.
        if (!isDesktopMode(this)) {
            ReceiverService.start(this);
            startActivity(new Intent(this, SettingsActivity.class));
            super.finish();
            return;
        }

        // API 21 and later draw edge to edge with a transparent status bar over the wallpaper; API
        // 19 and 20 use translucent bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.b);

        background = findViewById(R.id.b);
        detailContainer = findViewById(R.id.m);
        previousPageTarget = findViewById(R.id.o);
        trashView = findViewById(R.id.p);
        pageIndicator = (LinearLayout) findViewById(R.id.h);
        viewFlow = (ViewFlow) findViewById(R.id.f);
        FrozenBar bottomBar = (FrozenBar) findViewById(R.id.k);
        toggleButton = findViewById(R.id.i);
        secondaryButton = findViewById(R.id.j);
        iconView = (ImageView) findViewById(R.id.l);

        helper = new AppListController(this, bottomBar);

        rowCount = SettingsActivity.getGridRows(this);
        columnCount = SettingsActivity.getGridColumns(this);

        // Seeding has to run before compaction, so the seeded cells are counted and shifted with
        // the rest.
        initDefaultShortcuts();

        // Scans up to 20 pages; pageInfo[1], the last page with apps, is used only by the posted
        // runnable.
        int[] pageInfo = compactPages(this, 20, rowCount, columnCount);
        pageCount = pageInfo[0];

        loadBackground();

        bindCellMenu(findViewById(R.id.e));

        // The rest of the setup is posted to the decor view, so it runs after onCreate returns,
        // with both page values.
        getWindow().getDecorView().post(new DeferredSetupRunnable(this, pageInfo));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when registration never happened, because unregistering an unknown receiver
        // throws.
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open detail panel as its overlay does. Otherwise it reaches
            // default handling, which ends in the overridden finish().
            if (detailFragment != null && !detailFragment.isHidden()) {
                detailFragment.closeFolder();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ae:
            case R.id.af:
                // Both items open the same picker with nothing preselected; only the request code
                // differs, and onActivityResult uses it to choose add or replace.
                int requestCode = item.getItemId() == R.id.ae ? 0 : 1;
                Intent intent = new Intent(this, AppListActivity.class)
                        .putExtra("extra_title", getString(R.string.a9))
                        .putExtra("add_frozen_all_to_header", true);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.ag:
                // Code 2 makes onActivityResult reload grid size and layout settings when settings
                // close.
                startActivityForResult(new Intent(this, SettingsActivity.class), 2);
                break;
            default:
                break;
        }
        return true;
    }

    public void refreshPages() {
        // Storage is compacted first, so the grids reload cells at their shifted positions. The
        // scroll limit becomes the non-empty page count, and the selection is pulled back into
        // range before the dots are rebuilt.
        int count = compactAndCountPages();
        for (CellGridLayout grid : pages) {
            grid.refreshCells();
        }

        viewFlow.setMaxScrollCount(count);
        BaseAdapter adapter = (BaseAdapter) viewFlow.getAdapter();
        adapter.notifyDataSetChanged();

        if (viewFlow.getSelectedItemPosition() > count - 1) {
            viewFlow.setSelection(count - 1);
        }

        updatePageIndicator(viewFlow.getSelectedItemPosition());
    }

    /**
     * The first call creates the fragment, sets its callbacks and adds it; later calls only reset
     * the cell and bounds and show it again. Callback changes therefore take effect only in the
     * first branch.
     */
    public void showDetail(CellObj cell, Rect rect) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (detailFragment == null) {
            detailFragment = new CellAppFragment();
            detailFragment.setCallback(new DesktopDismissHandler(this));
            detailFragment.setDragListener(freezeDragListener);
            detailFragment.setCell(cell, rect);
            detailFragment.setItemLongClickListener(new ItemDragListener(this));
            detailContainer.setVisibility(View.VISIBLE);
            ft.add(R.id.m, detailFragment)
                    .commit();
        } else {
            detailFragment.setCell(cell, rect);
            detailContainer.setVisibility(View.VISIBLE);
            ft.show(detailFragment)
                    .commit();
        }
    }

    /**
     * Reloads the grids and the adapter like refreshPages, but leaves storage, the scroll limit,
     * the selection and the dots untouched.
     */
    public void notifyPagesChanged() {
        for (CellGridLayout grid : pages) {
            grid.refreshCells();
        }
        BaseAdapter adapter = (BaseAdapter) viewFlow.getAdapter();
        adapter.notifyDataSetChanged();
    }

}
