/*
 * A named list of package names keyed by a numeric id, which is the widget id in the widget
 * provider. It is stored in the app's default shared preferences under "frozen_name_" and
 * "frozen_packages_" plus the id, and is parcelable. load returns null unless both keys exist.
 * loadOrCreate always returns an object, empty when nothing is stored, and does not save it.
 * Packages are saved as a set, so order and duplicates are not kept.
 */
package com.pelrovia.droid.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrozenObj implements Parcelable {

    public static final Parcelable.Creator<FrozenObj> CREATOR = new FrozenObjCreator();

    public long frozenId;

    public String name;

    public List<String> packages;

    /**
     * A null package list is replaced with an empty one, so callers can read packages without a
     * null check.
     */
    public FrozenObj(long frozenId, String name, List<String> packages) {
        this.frozenId = frozenId;
        this.name = name;
        this.packages = packages;
        if (this.packages == null) {
            this.packages = new ArrayList<>();
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public FrozenObj(Parcel parcel) {
        this.frozenId = parcel.readLong();
        this.name = parcel.readString();
        this.packages = new ArrayList<>();
        parcel.readStringList(this.packages);
    }

    public static FrozenObj loadOrCreate(Context context, long frozenId) {
        return create(getPreferences(context), frozenId);
    }

    private static FrozenObj create(SharedPreferences preferences, long frozenId) {
        FrozenObj frozenObj = new FrozenObj(frozenId, "", null);
        frozenObj.restore(preferences);
        return frozenObj;
    }

    private void store(SharedPreferences preferences) {
        String key = Long.toString(frozenId);
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background.
        preferences.edit()
                .putString("frozen_name_" + key, name)
                .putStringSet("frozen_packages_" + key, new HashSet<>(packages))
                .apply();
    }

    public static FrozenObj load(Context context, long frozenId) {
        SharedPreferences preferences = getPreferences(context);
        // Concatenating the long builds the same key text as Long.toString in store, so both find
        // the same entries.
        if (preferences.contains("frozen_name_" + frozenId) && preferences.contains("frozen_packages_" + frozenId)) {
            String name = preferences.getString("frozen_name_" + frozenId, "");
            Set<String> packages = preferences.getStringSet("frozen_packages_" + frozenId, Collections.<String>emptySet());
            return new FrozenObj(frozenId, name, new ArrayList<>(packages));
        }
        return null;
    }

    private void restore(SharedPreferences preferences) {
        String key = Long.toString(frozenId);
        name = preferences.getString("frozen_name_" + key, "");
        packages = new ArrayList<>(preferences.getStringSet("frozen_packages_" + key, Collections.<String>emptySet()));
    }

    /**
     * These are the same default preferences that hold settings such as the widget's
     * appwidget_alignment.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean removeFrom(SharedPreferences preferences) {
        String key = Long.toString(frozenId);
        // commit is synchronous and returns whether the removal was written.
        return preferences.edit()
                .remove("frozen_name_" + key)
                .remove("frozen_packages_" + key)
                .commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(frozenId);
        dest.writeString(name);
        dest.writeStringList(packages);
    }

    public void save(Context context) {
        store(getPreferences(context));
    }

    public boolean delete(Context context) {
        return removeFrom(getPreferences(context));
    }

}
