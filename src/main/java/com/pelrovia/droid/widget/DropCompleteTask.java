package com.pelrovia.droid.widget;

import android.view.View;

import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

/**
 * Freezes each package of the listener's dragged cell on the background executor. dragCell is read
 * when run() executes, not when the task is created.
 */
class DropCompleteTask implements Runnable {
    final GridDragListener outer;
    final View targetView;

    DropCompleteTask(GridDragListener GridDragListener, View view) {
        outer = GridDragListener;
        targetView = view;
    }

    @Override
    public void run() {
        for (String pn : (ArrayList<String>) outer.dragCell.packages) {
            FreezeUtils.freezePackage(targetView.getContext(), pn, true);
        }
    }
}
