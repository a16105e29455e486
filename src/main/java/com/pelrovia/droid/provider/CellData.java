/*
 * Holds a grid position (screen, cellX, cellY) with an optional package list, and its text form
 * "screen-x-y-pkg1,pkg2" used in drag clip labels that start with "Frozen". fromDragEvent turns
 * such a label into a CellObj. With no packages it loads the whole stored cell; with packages it
 * builds a CellItemObj. If the text does not parse, it builds an unplaced CellObj holding the text
 * as one package. CellItemObj saves and deletes by merging into or removing from the stored cell's
 * list rather than overwriting it.
 */
package com.pelrovia.droid.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.DragEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class CellData {

    public int screen;

    public int cellX;

    public int cellY;

    /**
     * null means no packages. The string constructor leaves it null when the package part is
     * empty.
     */
    public ArrayList<String> packages;

    public CellData(int screen, int cellX, int cellY) {
        this(screen, cellX, cellY, null);
    }

    public CellData(int screen, int cellX, int cellY, ArrayList<String> packages) {
        this.screen = screen;
        this.cellX = cellX;
        this.cellY = cellY;
        this.packages = packages;
    }

    public CellData(String clip) {
        // The limit of 4 keeps every '-' after the third inside the package part. For example
        // "2-3-1-a.b,c.d" gives screen 2, x 3, y 1 and packages [a.b, c.d]. Non-numeric parts
        // throw NumberFormatException, which is an IllegalArgumentException, so the drag fallback
        // catches it too.
        String[] splits = clip.split("-", 4);
        if (splits.length != 4) {
            throw new IllegalArgumentException("CellData length error: " + splits.length);
        }
        screen = Integer.valueOf(splits[0]);
        cellX = Integer.valueOf(splits[1]);
        cellY = Integer.valueOf(splits[2]);
        if (!TextUtils.isEmpty(splits[3])) {
            String[] packages = splits[3].split(",");
            this.packages = new ArrayList<>();
            Collections.addAll(this.packages, packages);
        }
    }

    @Override
    public String toString() {
        // Packages are joined with commas. A null or empty list yields, for example, "2-3-1-",
        // which parses back with packages null.
        String str = "";
        if (packages != null) {
            int size = packages.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String packageName = packages.get(i);
                    str += packageName;
                    if (i != size - 1) {
                        str += ",";
                    }
                }
            }
        }
        return String.format(Locale.US, "%d-%d-%d-%s", screen, cellX, cellY, str);
    }

    public static CellObj fromDragEvent(Context context, DragEvent event) {
        try {
            // A missing clip description or label throws here, and the outer catch turns that into
            // a null result.
            String str = event.getClipDescription().getLabel().toString();
            if (str.startsWith("Frozen")) {
                // the label is "Frozen" followed by a serialized CellData, or else by a single package name
                try {
                    CellData data = new CellData(str.substring("Frozen".length()));
                    return toCellObj(context, data);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(str.substring("Frozen".length()));
                    // The -1 coordinates mark an object with no grid position, and its name is
                    // empty.
                    return new CellObj(-1, -1, -1, "", list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if either argument is null. With no packages, the stored cell is loaded, which
     * is never null and empty when nothing is stored. Otherwise only the dragged packages are
     * wrapped.
     */
    public static CellObj toCellObj(Context context, CellData data) {
        if ((context != null) && (data != null)) {
            if ((data.packages == null) || (data.packages.size() == 0)) {
                return CellObj.load(context, data.screen, data.cellX, data.cellY);
            }
            return new CellItemObj(data.screen, data.cellX, data.cellY, "", data.packages);
        }
        return null;
    }

    public static class CellItemObj extends CellObj {

        public CellItemObj(int screen, int cellX, int cellY, String name, ArrayList<String> packages) {
            super(screen, cellX, cellY, name, packages);
        }

        @Override
        public boolean delete(Context context) {
            SharedPreferences preferences = getPreferences(context);
            CellObj cellObj = loadFrom(preferences, this.screen, this.cellX, this.cellY);
            if (cellObj != null) {
                for (String packageName : this.packages) {
                    cellObj.packages.remove(packageName);
                }
                cellObj.save(context);
            }
            return true;
        }

        @Override
        public void save(Context context) {
            // load never returns null, so a cell that is not stored yet starts empty. Packages
            // already present are skipped, and the stored cell's name is kept.
            CellObj cellObj = load(context, screen, cellX, cellY);
            for (String s : packages) {
                if (!cellObj.packages.contains(s)) {
                    cellObj.packages.add(s);
                }
            }
            cellObj.save(context);
        }

    }

}
