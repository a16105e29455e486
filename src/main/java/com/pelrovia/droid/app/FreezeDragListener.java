/*
 * Routes desktop drag events according to whether the detail folder is visible. While it is, the
 * listener accepts every event, remembers where the drag entered, closes the folder once the
 * pointer moves 40 dp away, and on drop freezes the packages of a dragged item. While it is not,
 * each event goes to the drag listener of the grid page selected in viewFlow, and that listener's
 * result is returned. The visibility check runs on every event, so one drag can pass between the
 * two paths.
 */
package com.pelrovia.droid.app;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;
import com.pelrovia.droid.widget.CellGridLayout;

import java.util.ArrayList;

class FreezeDragListener implements View.OnDragListener {
    final DesktopActivity activity;
    /**
     * Start point of the current distance measurement in the event's coordinates; it is meaningful
     * only while dragging is true.
     */
    private float startX;
    private float startY;
    private boolean dragging;

    FreezeDragListener(DesktopActivity activity) {
        this.activity = activity;
        dragging = false;
    }

    private void recordStart(DragEvent event) {
        startX = event.getX();
        startY = event.getY();
        dragging = true;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        Context context;
        boolean result = true;
        if(activity.detailFragment.isVisible()) {
            switch(event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    recordStart(event);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    activity.detailFragment.closeFolder();
                    dragging = false;
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                case DragEvent.ACTION_DRAG_ENDED:
                    dragging = false;
                    break;
                // moving
                case DragEvent.ACTION_DRAG_LOCATION:
                case DragEvent.ACTION_DROP:
                    if(dragging) {
                        double distance;
                        // Straight-line distance from the start, e.g. a move of 30 px across and
                        // 40 px down gives 50 px, which closes the folder only if
                        // UiUtils.dpToPx(40) comes to 50 px or less on this screen.
                        distance = Math.pow(startX - event.getX(), 2) + Math.pow(startY - event.getY(), 2);
                        distance = Math.sqrt(distance);
                        if((float) distance >= UiUtils.dpToPx(40, view.getResources())) {
                            activity.detailFragment.closeFolder();
                            dragging = false;
                        }
                    }

                    else {
                        // After a reset, the first location becomes the new start, so once the
                        // folder closes the next move begins a fresh measurement.
                        recordStart(event);
                    }

                    // drop
                    if(event.getAction() == DragEvent.ACTION_DROP) {
                        CellObj cellObj;
                        // The bar may be absent, so it is checked for null before it is shown
                        // again.
                        if(activity.helper.getBar() != null) {
                            activity.helper.getBar().setVisibility(View.VISIBLE);
                        }

                        context = view.getContext();
                        cellObj = CellData.fromDragEvent(context, event);

                        // Only CellItemObj drops are frozen; other cell types and a failed parse
                        // that returns null fail the instanceof test and are ignored.
                        if(cellObj instanceof CellData.CellItemObj) {
                            for(String packageName : cellObj.packages) {
                                FreezeUtils.freezePackage(context,packageName, true);
                            }
                        }

                        dragging = false;
                    }
                    break;
            }
        }

        else {
            CellGridLayout gridLayout;
            gridLayout = activity.pages.get(
                    activity.viewFlow.getSelectedItemPosition()
            );

            // The grid's own listener decides whether this view accepts the drag.
            result = gridLayout.getOnDragListener().onDrag(view, event);
        }

        return result;
    }
}
