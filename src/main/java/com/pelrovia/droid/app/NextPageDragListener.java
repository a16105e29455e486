/*
 * A drag target that moves the desktop to the next page while a cell is dragged over it. On drag
 * start it may highlight itself and raise the view flow's scroll limit by one so a further page
 * becomes reachable. Entering advances one page, capped by both the scroll limit and the page
 * count. Leaving restores the highlight and ending the drag clears it.
 */
package com.pelrovia.droid.app;

import android.view.DragEvent;
import android.view.View;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

class NextPageDragListener implements View.OnDragListener {
    final DesktopActivity activity;
    private CellObj dragCell;

    NextPageDragListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        boolean consumed = true;

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragCell = CellData.fromDragEvent(view.getContext(), event);

                // Returning false from ACTION_DRAG_STARTED means this view gets no further events
                // for this drag.
                if (dragCell == null || dragCell.packages.size() <= 0) {
                    consumed = false;
                    break;
                }

                int page = activity.viewFlow.getSelectedItemPosition();
                // Example: scroll limit 3 and 5 pages give a last reachable index of min(2,4)=2.
                // On page 2 holding one cell while dragging a non-app cell, no highlight is shown
                // and no page is added.
                boolean isLastViewable = page >= Math.min(activity.viewFlow.getMaxScrollCount() - 1, activity.pageCount - 1);
                boolean isSpareCell = activity.countCellsOnPage(page) <= 1;
                boolean isApp = dragCell instanceof CellData.CellItemObj;
                if (isLastViewable && isSpareCell && !isApp) break;

                view.setBackgroundResource(R.drawable.e);
                activity.viewFlow.setMaxScrollCount(activity.viewFlow.getMaxScrollCount() + 1);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                page = activity.viewFlow.getSelectedItemPosition();
                int count = Math.min(activity.viewFlow.getMaxScrollCount() - 1, activity.pageCount - 1);
                if (page < count) {
                    activity.viewFlow.setSelection(page + 1);
                    // When the new page is the last reachable one, this target loses its highlight
                    // and the previous-page target gains one.
                    if (page + 1 >= activity.pageCount - 1 || page + 1 >= activity.viewFlow.getMaxScrollCount() - 1) {
                        view.setBackgroundDrawable(null);
                    }
                    activity.previousPageTarget.setBackgroundResource(R.drawable.e);
                }
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                page = activity.viewFlow.getSelectedItemPosition();
                count = Math.min(activity.viewFlow.getMaxScrollCount() - 1, activity.pageCount - 1);
                if (page < count) {
                    view.setBackgroundResource(R.drawable.e);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Every drag end clears the highlight, whatever happened before.
                view.setBackgroundDrawable(null);
                break;
            default:
                break;
        }

        return consumed;
    }
}
