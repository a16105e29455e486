/*
 * Turns an ImageView into a trash target for desktop cells. When a drag carrying packages starts
 * it shows the trash icon, and it tints the icon while the drag is over it. On drop it deletes the
 * cell, removes its packages from the frozen apps and refreshes the pages. When the drag ends the
 * icon is hidden and the pages are refreshed again, and drags with no packages are refused at the
 * start.
 */
package com.pelrovia.droid.app;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.CellData;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.utils.UiUtils;

class TrashDragListener implements View.OnDragListener {
    final DesktopActivity activity;
    /**
     * Cell parsed when the drag starts and used again on drop, so the drop deletes the cell that
     * the start accepted.
     */
    private CellObj draggedCell;

    TrashDragListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        ImageView trash;
        trash = (ImageView) v;
        switch(event.getAction()) {
            // start
            case DragEvent.ACTION_DRAG_STARTED:
                draggedCell = CellData.fromDragEvent(v.getContext(), event);
                if(draggedCell ==  null || draggedCell.packages.size() <= 0) {
                    // Returning false here means the trash takes no further part in this drag.
                    return false;
                }

                trash.setImageResource(R.drawable.n);
                break;

            // enters
            case DragEvent.ACTION_DRAG_ENTERED:
                Drawable drawable;
                drawable = activity.getResources().getDrawable(R.drawable.n);
                if(drawable != null) {
                    // The tint is drawn into a separate bitmap and then cleared from the drawable,
                    // so only the shown copy keeps the color.
                    drawable.setColorFilter(
                            activity.getResources().getColor(R.color.a),
                            PorterDuff.Mode.SRC_ATOP
                    );
                    Bitmap bitmap = UiUtils.drawableToBitmap(drawable, 0, 0);
                    trash.setImageBitmap(bitmap);
                    drawable.setColorFilter(null);
                }
                break;
            // moves out
            case DragEvent.ACTION_DRAG_EXITED:
                trash.setImageResource(R.drawable.n);
                break;

            // ends
            case DragEvent.ACTION_DRAG_ENDED:
                // Clearing the image hides the trash once the drag is over, whether or not it was
                // dropped here.
                trash.setImageDrawable(null);
                activity.refreshPages();
                break;

            // drops
            case DragEvent.ACTION_DROP:
                if(draggedCell != null) {
                    draggedCell.delete(v.getContext());
                    FreezeUtils.removeFrozenApps(v.getContext(), draggedCell.packages);
                    activity.refreshPages();
                }
                break;
        }
        // Every event except a refused start is reported as handled.
        return true;
    }

}
