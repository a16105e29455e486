/*
 * Describes one installed app: its label, package name, a launcher intent for it, and its icon
 * rescaled to 48dp. A static map keyed by package name keeps built entries for the life of the
 * process, and both factory methods check it first. fromPackageName resolves the name through
 * PackageManager and then builds the entry with fromApplicationInfo. Entries sort by label.
 */
package com.pelrovia.droid.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

import com.pelrovia.droid.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class AppEntry implements Comparable {
    /**
     * Shared by every entry in the process. Nothing in this class removes entries, so a cached
     * label or icon is reused until the process ends.
     */
    private static Map<String, AppEntry> cache = new HashMap<>();

    private Intent intent;
    private String label;
    private String packageName;
    protected Drawable icon;

    /**
     * Leaves every field null and does not cache. fromApplicationInfo fills the fields itself and
     * then caches the result.
     */
    public AppEntry() {

    }

    /**
     * Registers the new entry in the cache, replacing any earlier entry for the same package name.
     */
    public AppEntry(String label, String packageName, Intent intent, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.intent = intent;
        this.icon = icon;

        putCached(packageName, this);
    }

    /**
     * Returns the cached entry when there is one. Otherwise it loads the label and icon from
     * PackageManager, builds the launch intent and caches the result.
     */
    public static AppEntry fromApplicationInfo(Context context, ApplicationInfo applicationInfo) {
        AppEntry entry = getCached(applicationInfo.packageName);
        if (entry == null) {
            PackageManager packageManager = context.getPackageManager();

            entry = new AppEntry();
            entry.label = applicationInfo.loadLabel(packageManager).toString();

            Drawable icon = applicationInfo.loadIcon(packageManager);
            entry.setIcon(context.getResources(), icon);

            // initLaunchIntent also sets packageName, which nothing else on this path assigns.
            entry.initLaunchIntent(applicationInfo.packageName);

            putCached(applicationInfo.packageName, entry);
        }
        return entry;
    }

    /**
     * Returns null when the package is not installed: NameNotFoundException is logged and
     * applicationInfo stays null.
     */
    public static AppEntry fromPackageName(Context context, String packageName) {
        AppEntry entry = getCached(packageName);
        if (entry == null) {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo == null) {
                return null;
            }

            entry = fromApplicationInfo(context, applicationInfo);
            putCached(packageName, entry);
        }
        return entry;
    }

    public static AppEntry getCached(String packageName) {
        return cache.get(packageName);
    }

    public static void putCached(String packageName, AppEntry applicationEntry) {
        cache.put(packageName, applicationEntry);
    }

    @Override
    public int compareTo(Object o) {
        AppEntry applicationEntry = (AppEntry) o;
        return compareLabel(applicationEntry);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppEntry)) return false;
        AppEntry that = (AppEntry) o;
        return !(label != null ? !label.equals(that.label) : that.label != null) &&
                intent.equals(that.intent);
    }

    @Override
    public int hashCode() {
        int result = label != null ? label.hashCode() : 0;
        // The hash combines the label with the package the launch intent targets, using the usual
        // factor of 31.
        result = 31 * result + (intent.getPackage() != null ? intent.getPackage().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return label + packageName + intent.toString();
    }

    public int compareLabel(AppEntry applicationEntry) {
        return label.compareTo(applicationEntry.label);
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Targets a 48dp square. A drawable whose intrinsic size differs is redrawn into a bitmap that
     * keeps its aspect ratio within that square.
     */
    public void setIcon(Resources resources, Drawable drawable) {
        int width = UiUtils.dpToPx(48.0F, resources);
        int height = UiUtils.dpToPx(48.0F, resources);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // PaintDrawable has its intrinsic size set to the target. The intrinsic values used below
        // were read before this change.
        if (drawable instanceof PaintDrawable) {
            PaintDrawable paintDrawable = (PaintDrawable) drawable;
            paintDrawable.setIntrinsicWidth(width);
            paintDrawable.setIntrinsicHeight(height);
        }

        if ((width > 0 && height > 0) && (width != intrinsicWidth || height != intrinsicHeight)) {
            // Example: a 96x96 px target and a 200x100 intrinsic size give a ratio of 2.0, so
            // height becomes 96 / 2 = 48 and the bitmap is 96x48. A square source of another size
            // keeps 96x96. A source reporting -1 for both sizes gives a ratio of 1 and is also
            // drawn square.
            float ratio = (float) intrinsicWidth / intrinsicHeight;

            if (intrinsicWidth > intrinsicHeight) {
                height = (int) ((width / ratio));
            } else if (intrinsicHeight > intrinsicWidth) {
                width = (int) (height * ratio);
            }
            // Opaque drawables use RGB_565, which has no alpha channel and uses half the memory.
            // All others keep alpha with ARGB_8888.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, 0));
            Rect rect = new Rect();
            // The drawable's own bounds are saved and restored around the draw, so the caller's
            // drawable keeps its bounds after being drawn at the new size.
            rect.set(drawable.getBounds());
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(rect);
            drawable = new BitmapDrawable(resources, bitmap);
        }

        this.icon = drawable;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Builds a MAIN/LAUNCHER intent limited to the package. NEW_TASK is needed to start it from a
     * non-activity context, and RESET_TASK_IF_NEEDED brings an existing task back to its launch
     * state.
     */
    final void initLaunchIntent(String packageName) {
        this.packageName = packageName;
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public Intent getIntent() {
        return intent;
    }

    public String getLabel() {
        return label;
    }

}
