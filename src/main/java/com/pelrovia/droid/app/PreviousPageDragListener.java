/*
 * Turns a view into a drop zone that moves the desktop back one page when a drag enters it. It
 * refuses drags that carry no packages, shows a highlight while an earlier page exists, and swaps
 * that highlight while the drag is inside. Each entry moves back only one page, so going back
 * further needs the drag to leave and enter again.
 */
package com.pelrovia.droid.app;

import android.view.DragEvent;
import android.view.View;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

class PreviousPageDragListener implements View.OnDragListener {
    final DesktopActivity activity;
    private CellObj draggedCell;

    PreviousPageDragListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        int selectedItem;
        boolean result = true;
        switch(event.getAction()) {
            // start
            case DragEvent.ACTION_DRAG_STARTED:
                draggedCell = CellData.fromDragEvent(view.getContext(), event);
                // Returning false here tells the framework this view takes no further part in this
                // drag.
                if(draggedCell == null || draggedCell.packages.size() <= 0) {
                    result = false;
                    break;
                }

                // On the first page there is no earlier page, so no highlight is shown.
                if(activity.viewFlow.getSelectedItemPosition() != 0) {
                    view.setBackgroundResource(R.drawable.e);
                }
                break;

            // ends
            case DragEvent.ACTION_DRAG_ENDED:
                // Removes the highlight whatever state the drag left it in.
                view.setBackgroundDrawable(null);
                break;

            // moves out
            case DragEvent.ACTION_DRAG_EXITED:
                selectedItem = activity.viewFlow.getSelectedItemPosition();
                if(selectedItem != 0) {
                    view.setBackgroundResource(R.drawable.e);
                }

                break;
            
            // enters: switch to the previous page
            case DragEvent.ACTION_DRAG_ENTERED:
                selectedItem = activity.viewFlow.getSelectedItemPosition();
                if(selectedItem != 0) {
                    // Example: entering from page 2 selects page 1 and shows R.drawable.f;
                    // entering again from page 1 selects page 0 and clears the background.
                    selectedItem--;
                    activity.viewFlow.setSelection(selectedItem);
                    view.setBackgroundResource(R.drawable.f);
                    if(selectedItem == 0) {
                        view.setBackgroundDrawable(null);
                    }

                    activity.findViewById(R.id.n).setBackgroundResource(R.drawable.e);
                }

                break;
        }
        return result;
    }

}
