package com.pelrovia.droid.widget;

import android.view.View;

import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

/**
 * Freezes each package of the listener's dragged cell on the background executor. The packages are
 * taken when the task is created, so a drag that starts before run() executes does not change them.
 */
class DropCompleteTask implements Runnable {
    final GridDragListener listener;
    final View targetView;
    final ArrayList<String> packages;

    DropCompleteTask(GridDragListener listener, View view) {
        this.listener = listener;
        targetView = view;
        packages = listener.dragCell.packages;
    }

    @Override
    public void run() {
        for (String packageName : packages) {
            FreezeUtils.freezePackage(targetView.getContext(), packageName, true);
        }
    }
}
