/*
 * Moves or merges dragged grid cells on drop. The dragged cell is read from the event on
 * ACTION_DRAG_STARTED and kept in dragCell, which the drop case later needs, so that event must
 * come first. Cells are found by hit-testing the grid at the event's coordinates and are read from
 * their CellData view tags. While hovering, a hint view is shown in target cells that already hold
 * packages, and exit or end hides it again.
 */
package com.pelrovia.droid.widget;

import android.view.DragEvent;
import android.view.View;

import com.pelrovia.droid.R;
import com.pelrovia.droid.BackgroundExecutor;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;

class GridDragListener implements View.OnDragListener {
    final CellGridLayout grid;
    private View hoveredView;
    private View hintView;

    CellObj dragCell;

    GridDragListener(CellGridLayout grid) {
        this.grid = grid;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP: {
                View view = grid.findCellAt((int) event.getX(), (int) event.getY());
                if (view != null) {
                    CellData cellData = (CellData) view.getTag();
                    if (cellData != null) {
                        CellObj dropCell = CellData.toCellObj(v.getContext(), cellData);
                        if (dropCell == null) {
                            return false;
                        }
                        int pkgSize = dropCell.packages.size();
                        // An empty target turns the drop into a move: for example, dropping on an
                        // empty cell at screen 1, cellX 2, cellY 3 deletes the old record and
                        // saves the dragged cell under 1, 2, 3.
                        if (pkgSize == 0) {
                            dragCell.delete(v.getContext());
                            dragCell.screen = dropCell.screen;
                            dragCell.cellX = dropCell.cellX;
                            dragCell.cellY = dropCell.cellY;
                            dragCell.save(v.getContext());
                        } else if (pkgSize >= 1) {
                            dragCell.delete(v.getContext());
                            dropCell.packages.addAll(dragCell.packages);
                            dropCell.save(v.getContext());
                            // dropped back onto its own cell
                            if (dragCell.screen == dropCell.screen &&
                                    dragCell.cellX == dropCell.cellX &&
                                    dragCell.cellY == dropCell.cellY) {
                                BackgroundExecutor.execute(new DropCompleteTask(this, v));
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_ENDED: {
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                hoveredView = null;
                return true;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                View view = grid.findCellAt((int) event.getX(), (int) event.getY());
                // Location events inside the cell already hovered return early, so the tag
                // conversion and hint lookup run once per cell entered.
                if (view == null || view == hoveredView) {
                    return false;
                }
                hoveredView = view;
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                CellData cellData =  (CellData) view.getTag();
                if (cellData != null) {
                    CellObj cellObj = CellData.toCellObj(view.getContext(), cellData);
                    if (cellObj == null) {
                        return false;
                    }
                    if (cellObj.packages.size() >= 1) {
                        // Only cells already holding packages get the hint, since dropping there
                        // merges instead of moving.
                        View target = view.findViewById(R.id.y);
                        if (target != null) {
                            target.setVisibility(View.VISIBLE);
                            hintView = target;
                        }
                    }
                    return true;
                }
                return false;
            }
            case DragEvent.ACTION_DRAG_STARTED: {
                hoveredView = null;
                hintView = null;
                dragCell = CellData.fromDragEvent(grid.getContext(), event);
                // Returning false when the event gave no cell or a cell without packages declines
                // this drag, so the listener gets no drop for it.
                return dragCell != null && dragCell.packages.size() > 0;
            }
            default:
                return true;
        }
    }
}
