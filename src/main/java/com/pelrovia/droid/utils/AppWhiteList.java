/*
 * Keeps a list of package names in the default shared preferences under one key. Reading it
 * returns a preset five-entry set when nothing has been saved yet, and saving overwrites the whole
 * set.
 */
package com.pelrovia.droid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppWhiteList {
    public static ArrayList getWhiteList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Copies the stored set into a new ArrayList, so callers can change the result without
        // changing the preference value.
        return new ArrayList<String>(prefs.getStringSet("app_white_list", defaultWhiteList()));
    }

    private static Set defaultWhiteList() {
        Set set = new HashSet<String>();
        set.add("android");
        set.add("com.android.systemui");
        set.add("com.android.server.telecom");
        set.add("com.android.phone");
        set.add("com.android.providers.settings");
        return set;
    }

    public static void saveWhiteList(Context context, List whiteList) {
        // Converting to a HashSet drops duplicate names and any order the list had.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet("app_white_list", new HashSet<String>(whiteList))
                .apply();
    }
}
