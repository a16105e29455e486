/*
 * Derives display data for a CellObj from its package list: a null cell, an empty list or a single
 * package that findItem cannot resolve gives null. Exactly one package uses that app's icon and
 * label. Two or more are treated as a folder, with an icon from FreezeUtils.createFolderIcon and
 * the cell's name, falling back to the string resource R.string.h when the name is empty.
 * fillAllCells gathers packages across stored cells.
 */
package com.pelrovia.droid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.CellObj;

import java.util.ArrayList;

public class CellHelper {

    /**
     * Get cell's icon, can be folder or app
     */
    public static Bitmap getIcon(Context context, CellObj cell){
        if(cell != null){
            int size = cell.packages.size();
            if(size > 0){
                if(size == 1){
                    AppEntry item = FreezeUtils.findItem(context, cell.packages.get(0));
                    if(item != null){
                        return UiUtils.drawableToBitmap(item.getIcon(), 0, 0);
                    }
                } else {
                    return FreezeUtils.createFolderIcon(context, cell.packages);
                }
            }
        }

        return null;
    }

    /**
     * Returns cell's label: default or folder's label
     */
    public static String getLabel(Context context, CellObj cell){
        if(cell != null){
            int size = cell.packages.size();
            if(size > 0){
                if(size == 1){
                    AppEntry item = FreezeUtils.findItem(context, cell.packages.get(0));
                    if(item != null){
                        return item.getLabel();
                    }
                } else {
                    String label = cell.name;
                    if(TextUtils.isEmpty(label)){
                        label = context.getResources().getString(R.string.h);
                    }

                    return label;
                }
            }
        }

        return null;
    }

    /**
     * Adds the packages listed in all cells of all screens to the given list
     */
    public static void fillAllCells(Context context, ArrayList<String> muted){
        // Calls CellObj.load for i from 0 to 19 and x, y from 0 to 11, 2880 loads in all,
        // appending every package found; the list is not cleared first and duplicates are kept.
        for(int i=0;i<20;i++){
            for(int x=0;x<12;x++){
                for(int y=0;y<12;y++){
                    CellObj cell = CellObj.load(context, i, x, y);
                    muted.addAll(cell.packages);
                }
            }
        }
    }
}
