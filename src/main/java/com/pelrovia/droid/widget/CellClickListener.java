/*
 * Handles taps on grid cells by reading the CellData tag of the tapped view and resolving it to a
 * cell object. It passes that object to the listener registered on the owning CellGridLayout. For
 * cells holding more than one package it also passes the cell's on-screen bounds.
 */
package com.pelrovia.droid.widget;

import android.graphics.Rect;
import android.view.View;

import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

class CellClickListener implements View.OnClickListener {
    final CellGridLayout owner;

    CellClickListener(CellGridLayout layout) {
        this.owner = layout;
    }

    @Override
    public void onClick(View view) {
        CellData cellData = (CellData) view.getTag();
        if (cellData != null) {
            CellObj cellObj = CellData.toCellObj(view.getContext(), cellData);
            Rect bounds = null;

            // Bounds stay null for cells with zero or one package. Example: a view at screen (270,
            // 400) with 270x328 cells gives Rect(270, 400, 540, 728).
            if (cellObj != null && cellObj.packages.size() > 1) {
                bounds = new Rect();
                int[] screenPos = new int[2];
                view.getLocationOnScreen(screenPos);
                bounds.left = screenPos[0];
                bounds.top = screenPos[1];
                bounds.right = bounds.left + this.owner.cellWidth;
                bounds.bottom = bounds.top + this.owner.cellHeight;
            }

            if (this.owner.cellClickListener != null) {
                this.owner.cellClickListener.onCellBounds(cellObj, bounds);
            }
        }
    }
}
