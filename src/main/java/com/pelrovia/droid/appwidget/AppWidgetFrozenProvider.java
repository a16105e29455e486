/*
 * Draws home-screen widgets, each bound through its widget id to a stored FrozenObj, a named list
 * of package names. updateWidget applies the alignment preference, loads the list, and sets the
 * label and icon. It also picks the click target: the picker when nothing is bound or nothing is
 * stored, a launcher activity for one resolvable package, and the expanded view otherwise.
 * onUpdate starts ReceiverService and then redraws each id. onDeleted gathers the packages of all
 * deleted widgets and drops their stored entries before passing the deduplicated list to
 * FreezeUtils.removeFrozenApps.
 */
package com.pelrovia.droid.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RemoteViews;

import com.pelrovia.droid.R;
import com.pelrovia.droid.app.ExpandedActivity;
import com.pelrovia.droid.app.LauncherFrozenActivity;
import com.pelrovia.droid.app.PickerActivity;
import com.pelrovia.droid.app.ReceiverService;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.FrozenObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetFrozenProvider extends AppWidgetProvider {
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only the widget whose options changed, such as its size, is redrawn.
        updateWidget(context, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        List<String> allPackages = new ArrayList<>();
        for (int appWidgetId : appWidgetIds) {
            // loadOrCreate never returns null, and it yields an empty list for ids with nothing
            // stored, so an unconfigured widget contributes no packages.
            FrozenObj frozenObj = FrozenObj.loadOrCreate(context, appWidgetId);
            allPackages.addAll(frozenObj.packages);
            // delete uses commit, so the stored entry is gone before the packages are handed on
            // below.
            frozenObj.delete(context);
        }
        // Packages are gathered across every deleted id before deduplication, so a package bound
        // to two deleted widgets is passed once.
        UiUtils.removeDuplicates(allPackages);
        FreezeUtils.removeFrozenApps(context, allPackages);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The service is started on every update pass, before any widget is redrawn.
        ReceiverService.start(context);
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds a fresh RemoteViews for one widget and pushes it, replacing whatever the widget
     * showed before, so every field the layout needs is set here each time.
     */
    public static void updateWidget(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.g);

        int gravity;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored values "0", "1" and "2" mean top, center and bottom, and "1" is used when the key
        // is unset. Any other value gets only horizontal centering.
        switch (sharedPreferences.getString("appwidget_alignment", "1")) {
            case "0":
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "1":
                gravity = Gravity.CENTER;
                break;
            case "2":
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
        }
        try {
            // Calls setGravity on the root view. Any exception is logged and the widget is still
            // drawn without it.
            remoteViews.setInt(R.id.v, "setGravity", gravity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PendingIntent clickIntent = null;
        // Unlike loadOrCreate, load returns null unless both the name key and the packages key
        // exist.
        FrozenObj frozenObj = FrozenObj.load(context, appWidgetId);
        if (frozenObj != null) {
            int size = frozenObj.packages.size();
            if (size == 0) {
                // no packages bound yet: let the user pick some
                Intent intent = new Intent(context, PickerActivity.class);
                // The widget id travels as the intent's data URI. This also makes the intents of
                // different widgets distinct, so PendingIntent.getActivity with request code 0
                // does not hand one widget another widget's intent.
                intent.setData(Uri.parse("" + appWidgetId));
                clickIntent = PendingIntent.getActivity(context, 0, intent, 0);
            } else {
                String name = null;
                Bitmap icon = null;

                if (size == 1) {
                    // findItem can return null, for example when the package is not found. In that
                    // case name and icon stay null and the click falls through to
                    // ExpandedActivity.
                    AppEntry item = FreezeUtils.findItem(context, frozenObj.packages.get(0));
                    if (item != null) {
                        name = item.getLabel();
                        icon = FreezeUtils.createItemIcon(context, item);

                        Intent intent = new Intent(context, LauncherFrozenActivity.class);
                        intent.setData(Uri.parse("" + appWidgetId));
                        clickIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    }
                } else if (size > 1) {
                    // Groups of two or more get a combined icon and no click intent here, so they
                    // open ExpandedActivity below.
                    icon = FreezeUtils.createFrozenObjIcon(context, frozenObj);
                }

                // Reached for groups and for an unresolvable single package. The stored group name
                // is used, or the R.string.h text when that name is empty.
                if (name == null) {
                    if (TextUtils.isEmpty(frozenObj.name)) {
                        name = context.getString(R.string.h);
                    } else {
                        name = frozenObj.name;
                    }
                }

                remoteViews.setTextViewText(R.id.x, name);
                // icon is still null when a single package could not be found.
                remoteViews.setImageViewBitmap(R.id.w, icon);
            }
        } else {
            // nothing stored for this widget yet: create an empty entry and open the picker
            new FrozenObj(appWidgetId, "", new ArrayList<String>()).save(context);
            Intent intent = new Intent(context, PickerActivity.class);
            intent.setData(Uri.parse("" + appWidgetId));
            clickIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        // Only groups of two or more and unresolvable single packages arrive here without a click
        // intent.
        if (clickIntent == null) {
            Intent intent = new Intent(context, ExpandedActivity.class);
            intent.setData(Uri.parse("" + appWidgetId));
            clickIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        remoteViews.setOnClickPendingIntent(R.id.v, clickIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
