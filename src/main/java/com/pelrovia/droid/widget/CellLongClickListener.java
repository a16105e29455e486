/*
 * On long press of a non-empty grid cell, starts a drag carrying the cell's identity and hides the
 * cell while the drag shadow moves.
 */
package com.pelrovia.droid.widget;

import android.content.ClipData;
import android.view.View;

import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

class CellLongClickListener implements View.OnLongClickListener {
    final CellGridLayout owner;

    CellLongClickListener(CellGridLayout layout) {
        this.owner = layout;
    }

    @Override
    public boolean onLongClick(View view) {
        CellData cellData = (CellData) view.getTag();
        if (cellData == null) {
            return false;
        }

        CellObj cellObj = CellData.toCellObj(view.getContext(), cellData);
        // Returning false for unresolved or empty cells leaves the long press unconsumed, and no
        // drag starts.
        if (cellObj == null || cellObj.packages.size() == 0) {
            return false;
        }

        View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(view);
        String tagStr = cellData.toString();
        // Both the clip label and the clip text are the "Frozen" prefix followed by the CellData's
        // string form.
        ClipData dragData = ClipData.newPlainText("Frozen" + tagStr, "Frozen" + tagStr);

        view.setVisibility(View.INVISIBLE);
        return view.startDrag(dragData, dragShadow, null, 0);
    }
}
