/*
 * Handles swipes on the folder grid. A dismissed item has its package frozen, and a restored item
 * refreshes the adapter. Both cases set the fragment's timestamp to the current time.
 */
package com.pelrovia.droid.app;

import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.SwipeStateListener;

class GridItemListener implements SwipeStateListener {
    final FolderFragment fragment;

    GridItemListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDismissed(int position) {
        AppEntry entry = (AppEntry) fragment.gridView.getItemAtPosition(position);
        FreezeUtils.freezePackage(fragment.getActivity(), entry.getPackageName(), true);
        fragment.timestamp = System.currentTimeMillis();
    }

    @Override
    public void onItemRestored(int position) {
        fragment.timestamp = System.currentTimeMillis();
        // With no adapter yet, only the timestamp changes.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
