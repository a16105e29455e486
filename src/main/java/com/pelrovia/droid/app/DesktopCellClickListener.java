/*
 * Handles a tap on a desktop cell. A cell with exactly one package launches that app directly,
 * starts ReceiverService and refreshes the desktop pages. A cell with several packages opens the
 * detail view anchored at the tapped rectangle, and null or empty cells do nothing.
 */
package com.pelrovia.droid.app;

import android.graphics.Rect;

import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.provider.CellObj;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.CellBoundsListener;

class DesktopCellClickListener implements CellBoundsListener {
    final DesktopActivity activity;

    DesktopCellClickListener(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCellBounds(CellObj cellObj, Rect clickedRect) {
        int count;

        if(cellObj != null) {
            count = cellObj.packages.size();

            if(count != 0) {
                if(count == 1) {
                    AppEntry item = FreezeUtils.findItem(activity, cellObj.packages.get(0));
                    FreezeUtils.launchItem(activity, item);
                    ReceiverService.start(activity);
                    activity.refreshPages();
                }

                else {
                    activity.showDetail(cellObj, clickedRect);
                }
            }
        }
    }
}
