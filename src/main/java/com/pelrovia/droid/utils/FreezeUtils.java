/*
 * Freezes and unfreezes packages by checking their enabled state with PackageManager and issuing
 * ShellCommands disable or enable calls, and keeps the user's frozen list as a string set in
 * default shared preferences. Batch methods pass broadcast=false to the per-package calls, then
 * send one FREEZE_STATE_CHANGE broadcast with no package extra when anything changed. Single calls
 * can instead broadcast with the package name. Shortcut ids come from a preference counter that
 * starts above the int range, which keeps them apart from app widget ids. removeFrozenApps walks
 * both kinds of id to find which packages are still referenced before it drops and unfreezes the
 * rest. Item and folder icons are drawn onto new ARGB bitmaps, with folder style and transparency
 * read from preferences.
 */
package com.pelrovia.droid.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import com.pelrovia.droid.BackgroundExecutor;
import com.pelrovia.droid.R;
import com.pelrovia.droid.app.FrozenService;
import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.FrozenObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Helpers for freezing (disabling) and unfreezing packages, keeping the frozen list in default
 * shared preferences, and drawing item and folder icons. The name "com.pelrovia.droid.freeze.all" is
 * the freeze-all entry, not an installed package, so every method skips it or handles it
 * separately.
 */
public class FreezeUtils {

    /**
     * 获取下一个快捷方式id
     */
    public static long nextShortcutId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored counter the default is Integer.MAX_VALUE, so the first id handed out is
        // 2147483648 and each later one is one higher; every call stores the new value, so the
        // preference always holds the last id assigned.
        long id = preferences.getLong("shortcut_global_id", Integer.MAX_VALUE) + 1;
        preferences.edit().putLong("shortcut_global_id", id).apply();
        return id;
    }

    public static Bitmap createFrozenObjIcon(Context context, FrozenObj frozenObj) {
        // A frozen object's icon is the folder icon of its package list, so it is null when that
        // list has fewer than two packages.
        return createFolderIcon(context, frozenObj.packages);
    }

    /**
     * 批量解冻应用程序
     */
    public static void unfreezePackages(Context context, ArrayList<String> packages) {
        boolean done = false;
        for (String pkg : packages) {
            // Each unfreeze passes broadcast=false; the loop only records whether any package was
            // disabled and got an enable command.
            if (!"com.pelrovia.droid.freeze.all".equals(pkg) && unfreezePackage(context, pkg, false)) {
                done = true;
            }
        }
        if (done) {
            // One broadcast without a package extra covers the whole batch, and none is sent when
            // nothing changed, including for an empty list.
            context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE"));
        }
    }

    /**
     * 批量冻结应用程序，跳过excluded中的应用
     */
    public static void freezePackagesExcluding(Context context, ArrayList<String> packages, List<String> excluded) {
        boolean done = false;
        for (String pkg : packages) {
            // A null excluded list excludes nothing.
            if (!"com.pelrovia.droid.freeze.all".equals(pkg) && (excluded == null || !excluded.contains(pkg))
                    && freezePackage(context, pkg, false)) {
                done = true;
            }
        }
        // As in unfreezePackages, a single broadcast with no package name is sent only if at least
        // one disable command was issued.
        if (done) {
            context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE"));
        }
    }

    public static void saveFrozenApps(Context context, List<String> apps) {
        // The list is stored as a set, so duplicates collapse and order is not kept;
        // loadFrozenApps returns the entries in whatever order the set gives.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putStringSet("frozen_apps_list", new HashSet<>(apps)).apply();
    }
    
    /**
     * Draws the item's icon scaled to size×size at (x, y); a null item draws nothing.
     */
    private static void drawItemIcon(Canvas canvas, Paint paint, AppEntry item, int size, int x, int y) {
        if (item != null) {
            Drawable drawable = item.getIcon();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            canvas.drawBitmap(UiUtils.drawableToBitmap(drawable, size, size), x, y, paint);
            // drawableToBitmap leaves the drawable's bounds at size×size, so they are put back to
            // the intrinsic size for other users of the same drawable.
            drawable.setBounds(0, 0, width, height);
        }
    }

    public static boolean isExtendedId(long id) {
        // Ids above Integer.MAX_VALUE can only come from nextShortcutId, since app widget ids are
        // ints; for example 2147483648 is a shortcut id and 42 is not.
        return id > Integer.MAX_VALUE;
    }

    /**
     * 启动应用程序
     */
    public static boolean launchItem(Context context, AppEntry item) {
        // Returns false for a null item or when no activity resolves. For the freeze-all entry it
        // freezes the frozen list, with a toast (not quietly), instead of launching anything.
        if (item == null) {
            return false;
        } else if ("com.pelrovia.droid.freeze.all".equals(item.getPackageName())) {
            FrozenService.setFreezeAll(context, false);
            return true;
        } else {
            // The package is unfrozen first, with a broadcast naming it, and only then are its
            // activities queried and started.
            unfreezePackage(context, item.getPackageName(), true);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(item.getIntent(), 0);
            if (list != null && list.size() != 0) {
                // Only the first resolved activity is used; its package and class are set on a
                // copy of the item's intent so the launch targets that component.
                ResolveInfo info = list.get(0);
                ActivityInfo activityInfo = info.activityInfo;

                if (activityInfo != null) {
                    Intent intent = new Intent(item.getIntent());
                    intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                    context.startActivity(intent);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 启动应用程序
     */
    public static boolean launchPackage(Context context, String packageName) {
        // The freeze-all name is handled before any entry is looked up; for other names a null
        // entry from findItem makes launchItem return false.
        if ("com.pelrovia.droid.freeze.all".equals(packageName)) {
            FrozenService.setFreezeAll(context, false);
            return true;
        } else {
            AppEntry item = findItem(context, packageName);
            return launchItem(context, item);
        }
    }

    /**
     * 冻结应用程序
     */
    public static boolean freezePackage(Context context, String packageName, boolean broadcast) {
        // True means a disable command was issued, not that it succeeded. An unknown package
        // counts as not disabled, so the command is still issued for it, but never for the
        // freeze-all entry.
        if (!"com.pelrovia.droid.freeze.all".equals(packageName) && !isPackageDisabled(context.getPackageManager(), packageName)) {
            ShellCommands.disablePackage(packageName);
            if (broadcast) {
                context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE").putExtra(
                        "com.pelrovia.droid.app.extra.FREEZE_FREEZE_PACKAGE_NAME", packageName));
            }
            return true;
        }
        return false;
    }

    /**
     * 检查应用程序是否被冻结
     */
    public static boolean isPackageDisabled(PackageManager pm, String packageName) {
        ApplicationInfo info = null;
        try {
            // Returns true only for an installed package whose enabled flag is false; the
            // freeze-all entry is never looked up, and an unknown package is logged and reported
            // as not disabled.
            if (!"com.pelrovia.droid.freeze.all".equals(packageName)) {
                info = pm.getApplicationInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null && !info.enabled;
    }

    public static boolean isExtendedObj(FrozenObj frozenObj) {
        // Uses the same threshold as isExtendedId, applied to the object's frozenId.
        return frozenObj.frozenId > Integer.MAX_VALUE;
    }

    /**
     * 获取最后分配的快捷方式id
     */
    public static long currentShortcutId(Context context) {
        // Reads the counter without changing it; before any shortcut id is assigned this is
        // Integer.MAX_VALUE, which makes a loop from Integer.MAX_VALUE + 1 up to it run zero
        // times.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("shortcut_global_id",
                Integer.MAX_VALUE);
    }

    /**
     * 创建图标
     */
    public static Bitmap createItemIcon(Context context, AppEntry item) {
        // A null entry gives a null bitmap, so createPackageIcon returns null whenever findItem
        // returns null.
        if (item == null) {
            return null;
        }

        Resources r = context.getResources();
        Drawable drawable = item.getIcon();
        int iconWidth = drawable.getIntrinsicWidth();
        int iconHeight = drawable.getIntrinsicHeight();
        int border = UiUtils.dpToPx(2f, r);    // 边框合计2个dp值
        Paint paint = new Paint();
        // The canvas is the icon's intrinsic size; the icon is drawn 2dp smaller at the top-left,
        // and the app's launcher icon goes over the bottom-right corner as an 18dp badge. At
        // density 3 with a 144×144 icon, the icon fills 138×138 and the 54px badge sits at (90,
        // 90).
        Bitmap result = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(UiUtils.drawableToBitmap(item.getIcon(), iconWidth - border, iconHeight - border), 0, 0, paint);
        // Bounds are restored after drawableToBitmap changed them, as in drawItemIcon; the badge
        // drawable gets the same treatment below.
        drawable.setBounds(0, 0, iconWidth, iconHeight);

        Drawable d = r.getDrawable(R.mipmap.ic_launcher);

        if (d != null) {
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();
            int badgeSize = UiUtils.dpToPx(18f, r);
            Bitmap bitmap = UiUtils.drawableToBitmap(d, badgeSize, badgeSize);

            canvas.drawBitmap(bitmap, iconWidth - badgeSize, iconHeight - badgeSize, paint);
            d.setBounds(0, 0, width, height);
        }
        return result;
    }

    /**
     * 创建图标
     */
    public static Bitmap createPackageIcon(Context context, String packageName) {
        return createItemIcon(context, findItem(context, packageName));
    }

    /**
     * 添加冻结的应用程序
     */
    public static void addFrozenApps(Context context, List<String> apps) {
        // Appends the given names to the stored list and removes duplicates before saving, so
        // adding an app already in the list leaves it unchanged.
        ArrayList<String> frozen = loadFrozenApps(context);
        frozen.addAll(apps);
        UiUtils.removeDuplicates(frozen);
        saveFrozenApps(context, frozen);
    }

    /**
     * 解冻应用程序
     */
    public static boolean unfreezePackage(Context context, String packageName, boolean broadcast) {
        // Returns true only when an enable command was issued, which happens just for installed
        // packages that are currently disabled; the freeze-all name always gives false because
        // isPackageDisabled reports it as not disabled.
        if (isPackageDisabled(context.getPackageManager(), packageName)) {
            ShellCommands.enablePackage(packageName);
            if (broadcast) {
                context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE").putExtra(
                        "com.pelrovia.droid.app.extra.FREEZE_FREEZE_PACKAGE_NAME", packageName));
            }
            return true;
        }
        return false;
    }

    public static ArrayList<String> loadFrozenApps(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored set is copied into a new list, so callers can change the result without
        // touching the preference's own set; the order is whatever the set yields.
        return new ArrayList<>(preferences.getStringSet("frozen_apps_list", Collections.<String>emptySet()));
    }

    /**
     * 移除收藏中的APP
     */
    public static void removeFrozenApps(Context context, List<String> apps) {
        // Null or empty input returns before preferences or widgets are read, so nothing is saved
        // or unfrozen.
        if (apps == null || apps.size() == 0) {
            return;
        }

        ArrayList<String> frozen = loadFrozenApps(context);
        // 获取到所有的widget的id数组

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Shortcut ids assigned so far run from Integer.MAX_VALUE + 1 up to this value.
        long lastId = FreezeUtils.currentShortcutId(context);

        int[] appWidgetIds = new int[0];

        if (appWidgetManager != null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                    AppWidgetFrozenProvider.class));
        }

        // Gathers every package still referenced by a widget's or shortcut's FrozenObj; the list
        // is also passed to CellHelper.fillAllCells before duplicates are removed, and anything in
        // it stays in the frozen list.
        ArrayList<String> neededItems = new ArrayList<>();

        // 遍历所有的widget的id
        for (int id : appWidgetIds) {
            FrozenObj frozenObj = FrozenObj.load(context, id);
            if (frozenObj != null && frozenObj.packages != null) {
                neededItems.addAll(frozenObj.packages);
            }
        }

        // 遍历所有的快捷方式id
        for (long id = Integer.MAX_VALUE + 1L; id <= lastId; id++) {
            FrozenObj frozenObj = FrozenObj.load(context, id);

            if (frozenObj != null && frozenObj.packages != null) {
                neededItems.addAll(frozenObj.packages);
            }
        }

        CellHelper.fillAllCells(context, neededItems);

        UiUtils.removeDuplicates(neededItems);
        ArrayList<String> removedItems = new ArrayList<>();

        // Only apps not referenced anywhere are dropped and unfrozen: removing [a, b] while a
        // widget still holds b removes a alone and leaves b frozen.
        for (String pkg : apps) {
            if (!neededItems.contains(pkg)) { // 冻结的app不在收藏中时需要批量解冻
                frozen.remove(pkg);
                removedItems.add(pkg);
            }
        }

        // Unfreezing runs on BackgroundExecutor without broadcasts, while the shortened list is
        // saved straight away on this thread.
        BackgroundExecutor.execute(new UnfreezeTask(removedItems, context));
        saveFrozenApps(context, frozen);
    }

    public static void refreshFrozenApps(Context context) {
        // Issues an enable command for every stored package that is currently disabled, with one
        // broadcast if any changed; the stored list itself is left as it is.
        ArrayList<String> frozenApps = loadFrozenApps(context);
        unfreezePackages(context, frozenApps);
    }

    public static void freezeFrozenExcluding(Context context, List<String> excluded) {
        // Freezes every stored package except those in excluded; a null excluded list freezes them
        // all.
        ArrayList<String> frozenApps = loadFrozenApps(context);
        freezePackagesExcluding(context, frozenApps, excluded);
    }

    public static Bitmap createFolderIcon(Context context, List<String> packages) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The style preference is stored as a string and parsed; "0" selects the 2×2 grid, and any
        // other number, including the default "1", selects the three-icon stack.
        final int preferredFolderStyle = Integer.valueOf(preferences.getString("folder_style",
                "1"));
        return (preferredFolderStyle == 0) ? drawFourIconFolder(context, packages)
                : drawThreeIconFolder(context, packages);
    }

    public static AppEntry getFreezeAllItem(Context context) {
        // Uses the cached freeze-all entry when one exists; otherwise it builds an entry whose
        // intent only names the freeze-all package and whose icon is the app's launcher icon.
        AppEntry item = AppEntry.getCached("com.pelrovia.droid.freeze.all");
        if (item == null) {
            item = new AppEntry(context.getString(R.string.z),
                    "com.pelrovia.droid.freeze.all",
                    new Intent().setPackage("com.pelrovia.droid.freeze.all"),
                    context.getResources().getDrawable(R.mipmap.ic_launcher));
        }
        return item;
    }

    private static int getFolderIconTransparency(Context context) {
        // The stored value, default 10, is clamped to 0..255; the folder drawers then treat it as
        // a percentage of transparency.
        int transparency = PreferenceManager.getDefaultSharedPreferences(context).getInt("folder_icon_transparency", 10);
        if (transparency < 0) {
            transparency = 0;
        }
        if (transparency > 255) {
            transparency = 255;
        }
        return transparency;
    }

    private static Bitmap drawFourIconFolder(Context context, List<String> packages) {
        final int pkgSize = packages.size();
        // Fewer than two packages give no folder icon, and a missing background drawable also
        // yields null.
        if (pkgSize <= 1) {
            return null;
        }

        Resources resources = context.getResources();
        Drawable folderBg = resources.getDrawable(R.drawable.b);
        Bitmap result = null;

        if (folderBg != null) {
            // Alpha is 255 - value / 100 × 255, so the default 10 gives (int) 229.5 = 229.
            folderBg.setAlpha((int) (255f - getFolderIconTransparency(context) / 100f * 255f));
            int iconSize = UiUtils.dpToPx(48f, resources);
            // The folder is 48dp square, or the background's minimum height if that is larger.
            iconSize = Math.max(iconSize, folderBg.getMinimumHeight());

            folderBg.setBounds(0, 0, iconSize, iconSize);
            Bitmap bitmap = UiUtils.drawableToBitmap(folderBg, iconSize, iconSize);
            Paint paint = new Paint();
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(bitmap, 0, 0, paint);

            // Only the first four packages are drawn; a fifth or later package does not appear.
            int iconNum = (pkgSize > 4) ? 4 : pkgSize;
            // 2×2 排列
            int iconSmallSize = UiUtils.dpToPx(18, resources);   // 单个图标大小
            int nearOffset = UiUtils.dpToPx(4, resources); // 左列x坐标 / 上行y坐标
            int farOffset = UiUtils.dpToPx(26, resources);   // 右列x坐标 / 下行y坐标

            int currentX = 0;
            int currentY = 0;
            // Positions fill the grid row by row. With 4dp margins, 18dp icons and a 26dp far
            // offset there is a 4dp gap between icons and a 4dp margin on the far side (26 + 18 =
            // 44 of 48dp). At density 2 the icons are 36px at (8, 8), (52, 8), (8, 52) and (52,
            // 52).
            for (int i = 0; i < iconNum; i++) {
                if (i == 0) {
                    currentX = nearOffset;
                    currentY = nearOffset;
                } else if (i == 1) {
                    currentX = farOffset;
                    currentY = nearOffset;
                } else if (i == 2) {
                    currentX = nearOffset;
                    currentY = farOffset;
                } else if (i == 3) {
                    currentX = farOffset;
                    currentY = farOffset;
                }
                // A package that cannot be resolved gives a null entry, which leaves its cell
                // empty.
                AppEntry item = findItem(context, packages.get(i));
                drawItemIcon(canvas, paint, item, iconSmallSize, currentX, currentY);
            }
        }
        return result;
    }

    private static Bitmap drawThreeIconFolder(Context context, List<String> packages) {
        final int pkgSize = packages.size();
        if (pkgSize <= 1) {
            return null;
        }

        Resources resources = context.getResources();
        Drawable folderBg = resources.getDrawable(R.drawable.c);
        Bitmap result = null;

        if (folderBg != null) {
            // Same alpha formula as the four-icon folder: the default transparency 10 gives alpha
            // 229.
            folderBg.setAlpha((int) (255f - getFolderIconTransparency(context) / 100f * 255f));
            int iconSize = UiUtils.dpToPx(48f, resources);
            iconSize = Math.max(iconSize, folderBg.getMinimumHeight());

            folderBg.setBounds(0, 0, iconSize, iconSize);
            Bitmap bitmap = UiUtils.drawableToBitmap(folderBg, iconSize, iconSize);
            Paint paint = new Paint();
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);

            canvas.drawBitmap(bitmap, 0, 0, paint);

            // 最后一个在顶部
            if (pkgSize >= 3) {
                // Icons are drawn back to front, so the first package, drawn last and largest at
                // 36dp, covers the second at 32dp, which covers the third at 24dp placed at (20dp,
                // 2dp); packages after the third are not drawn.
                drawItemIcon(canvas, paint, findItem(context, packages.get(2)), UiUtils.dpToPx(24f, resources),
                        UiUtils.dpToPx(20f, resources), UiUtils.dpToPx(2f, resources));
            }

            // 中间一个
            if (pkgSize >= 2) {
                // The middle icon sits at (8dp, 8dp) and the first at (0, 12dp), whose 36dp size
                // reaches the bottom edge of the 48dp folder.
                drawItemIcon(canvas, paint, findItem(context, packages.get(1)), UiUtils.dpToPx(32f, resources),
                        UiUtils.dpToPx(8f, resources), UiUtils.dpToPx(8f, resources));
            }

            // 第一个在底部
            drawItemIcon(canvas, paint, findItem(context, packages.get(0)), UiUtils.dpToPx(36f, resources),
                    UiUtils.dpToPx(0f, resources), UiUtils.dpToPx(12f, resources));
        }
        return result;
    }

    public static AppEntry findItem(Context context, String packageName) {
        // The freeze-all name never reaches AppEntry.fromPackageName because it is not an
        // installed package.
        if ("com.pelrovia.droid.freeze.all".equals(packageName)) {
            return getFreezeAllItem(context);
        } else {
            return AppEntry.fromPackageName(context, packageName);
        }
    }
}
