package com.pelrovia.droid.provider;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stands for a subset of a stored cell's packages. save and delete merge into or remove from the
 * stored cell instead of replacing it.
 */
public class CellData$CellItemObj extends CellObj {

    public CellData$CellItemObj(int screen, int cellX, int cellY, String name, ArrayList<String> packages) {
        super(screen, cellX, cellY, name, packages);
    }

    @Override
    public boolean delete(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // If nothing is stored for this cell, nothing changes, yet true is still returned.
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
        // load never returns null, so saving creates the cell when it is missing. Packages already
        // present are not added twice.
        CellObj cellObj = load(context, screen, cellX, cellY);
        for (String s : packages) {
            if (!cellObj.packages.contains(s)) {
                cellObj.packages.add(s);
            }
        }
        cellObj.save(context);
    }

}
