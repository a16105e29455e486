/*
 * Builds the desktop once its owner has the page layout. It creates one grid page per page count,
 * all of them sharing the activity's cell click listener. It then attaches the pager adapter and
 * page-switch listener, sets up the helper, and gives the freeze-all icon its image and click
 * handler. Next it caps scrolling at one past the last used page, refreshes the pages and shows
 * page 0. Finally it wires the drag targets, registers the freeze-state receiver, starts
 * ReceiverService and opens the user guide on first run.
 */
package com.pelrovia.droid.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.pelrovia.droid.R;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.CellGridLayout;

class DesktopSetupTask implements Runnable {
    final DeferredSetupRunnable owner;

    DesktopSetupTask(DeferredSetupRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        DesktopActivity context = owner.activity;

        // Every page is built and added to the activity's list before the adapter is attached.
        for (int i = 0; i < owner.activity.pageCount; i++) {
            CellGridLayout page = new CellGridLayout(owner.activity,
                    i,
                    owner.activity.rowCount,
                    owner.activity.columnCount);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            page.setLayoutParams(params);
            page.setOnItemClickListener(owner.activity.cellClickListener);
            owner.activity.pages.add(page);
        }

        owner.activity.viewFlow.setAdapter(new DesktopPagerAdapter(owner.activity));
        owner.activity.viewFlow.setOnViewSwitchListener(new ViewSwitchListener(this));

        owner.activity.helper.setup();

        owner.activity.iconView.setImageBitmap(FreezeUtils.createPackageIcon(context, "com.pelrovia.droid.freeze.all"));
        owner.activity.iconView.setOnClickListener(new DesktopFreezeAllClickListener(this));

        // The limit is one above the last page with apps; for example, pageInfo[1] = 2 passes 3.
        owner.activity.viewFlow.setMaxScrollCount(owner.pageInfo[1] + 1);
        owner.activity.refreshPages();
        owner.activity.updatePageIndicator(0);

        // Initialize drag listeners.
        owner.activity.findViewById(R.id.n).setOnDragListener(owner.activity.nextPageDragListener);
        owner.activity.previousPageTarget.setOnDragListener(owner.activity.previousPageDragListener);
        owner.activity.trashView.setOnDragListener(owner.activity.trashDragListener);

        IntentFilter filter = new IntentFilter("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE");
        // Only FREEZE_STATE_CHANGE broadcasts reach packageReceiver; receiverRegistered records
        // that this registration took place.
        owner.activity.registerReceiver(owner.activity.packageReceiver, filter);

        owner.activity.receiverRegistered = true;

        ReceiverService.start(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // This task only reads the preference; the guide keeps opening while it stays false.
        if (!prefs.getBoolean("user_guide_showed_v2", false)) {
            owner.activity.startActivity(new Intent(context, UserGuideActivity.class));
        }
    }
}
