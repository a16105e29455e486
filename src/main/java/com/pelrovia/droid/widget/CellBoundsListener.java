/*
 * Callback taking a cell object and a Rect holding its bounds.
 */
package com.pelrovia.droid.widget;

import android.graphics.Rect;

import com.pelrovia.droid.provider.CellObj;

public interface CellBoundsListener {
    void onCellBounds(CellObj cellObj, Rect bounds);
}
