/*
 * A named group of package names placed at a grid position, stored in the "space_preferences" file
 * and parcelable so it can be passed between components. The name and packages live under
 * "cell_name_" and "cell_packages_" keys suffixed with "screen_x_y". load always returns an
 * object, empty when nothing is stored, while loadFrom returns null unless both keys exist.
 * Packages are saved as a string set, so their order and duplicates are lost on a round trip.
 */
package com.pelrovia.droid.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CellObj implements Parcelable {

    public static final Parcelable.Creator<CellObj> CREATOR = new CellObjCreator();

    public String name;

    public int cellX;

    public int cellY;

    public int screen;

    public ArrayList<String> packages;

    public CellObj(int screen, int cellX, int cellY, String name, ArrayList<String> packages) {
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.name = name;
        this.packages = packages;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so the two must change together.
     */
    public CellObj(Parcel parcel) {
        this.screen = parcel.readInt();
        this.cellX = parcel.readInt();
        this.cellY = parcel.readInt();
        this.name = parcel.readString();
        this.packages = new ArrayList<>();
        parcel.readStringList(this.packages);
    }

    /**
     * Never returns null: missing keys give an empty name and an empty package list.
     */
    public static CellObj load(Context context, int screen, int cellX, int cellY) {
        return create(getPreferences(context), screen, cellX, cellY);
    }

    public static CellObj loadFrom(SharedPreferences preferences, int screen, int cellX, int cellY) {
        String key = key(screen, cellX, cellY);
        if (preferences.contains("cell_name_" + key) && preferences.contains("cell_packages_" + key)) {
            String name = preferences.getString("cell_name_" + key, "");
            Set<String> packages = preferences.getStringSet("cell_packages_" + key, Collections.<String>emptySet());
            return new CellObj(screen, cellX, cellY, name, new ArrayList<>(packages));
        }
        return null;
    }

    private String key() {
        return key(screen, cellX, cellY);
    }

    private static String key(int screen, int cellX, int cellY) {
        // For example screen 0, cellX 2, cellY 3 gives "0_2_3".
        return screen + "_" + cellX + "_" + cellY;
    }

    private void store(SharedPreferences preferences) {
        String key = key();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after a save sees the new values.
        preferences.edit()
                .putString("cell_name_" + key, name)
                .putStringSet("cell_packages_" + key, new HashSet<>(packages))
                .apply();
    }

    private static CellObj create(SharedPreferences preferences, int screen, int cellX, int cellY) {
        CellObj cellObj = new CellObj(screen, cellX, cellY, "", null);
        cellObj.restore(preferences);
        return cellObj;
    }

    private void restore(SharedPreferences preferences) {
        String key = key();
        name = preferences.getString("cell_name_" + key, "");
        // The set is copied into a new list so changes to packages do not touch the set held by
        // the preferences.
        packages = new ArrayList<>(preferences.getStringSet("cell_packages_" + key, Collections.<String>emptySet()));
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("space_preferences", Context.MODE_PRIVATE);
    }

    private boolean removeFrom(SharedPreferences preferences) {
        String key = key();
        // commit writes synchronously and reports whether the write succeeded. Removing keys that
        // are absent still commits.
        return preferences.edit()
                .remove("cell_name_" + key)
                .remove("cell_packages_" + key)
                .commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(screen);
        dest.writeInt(cellX);
        dest.writeInt(cellY);
        dest.writeString(name);
        dest.writeStringList(packages);
    }

    public boolean delete(Context context) {
        return removeFrom(getPreferences(context));
    }

    public void save(Context context) {
        store(getPreferences(context));
    }

}
