package com.pelrovia.droid.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelrovia.droid.utils.UiUtils;

/**
 * Hosts SettingsFragment and reads the stored settings for the desktop, the grid and the frozen
 * bar. Keys and defaults match the preference XML.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getGridRows(Context context) {
        return getPreferences(context).getInt("desktop_grid_row", 5);
    }

    public static int getGridColumns(Context context) {
        return getPreferences(context).getInt("desktop_grid_column", 4);
    }

    /**
     * Frozen bar icon size: 48dp scaled in steps of 0.05x, so the default 20 gives 48dp (1.00x).
     */
    public static int getItemSize(Context context) {
        int zoom = getPreferences(context).getInt("frozen_bar_icon_size", 20);
        return UiUtils.dpToPx(48f * zoom * 5f / 100f, context.getResources());
    }

    public static boolean isBarButtonsEnabled(Context context) {
        return getPreferences(context).getBoolean("show_bar_buttons", false);
    }

    public static boolean isToggleButtonEnabled(Context context) {
        return getPreferences(context).getBoolean("show_toggle_button", false);
    }

    /**
     * Whether the device shows an on-screen navigation bar, as the system's resources say.
     */
    public static boolean isNavBarEnabled(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Value "1" freezes the frozen list when the screen turns off; the screen-off receiver lives in
     * ReceiverService, so that service is started for it.
     */
    public static void applyAutoFreeze(Context context, String value) {
        if ("1".equals(value)) {
            ReceiverService.start(context);
        }
    }
}
