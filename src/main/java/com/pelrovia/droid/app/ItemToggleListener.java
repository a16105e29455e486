/*
 * On each click, toggles the tapped AppEntry in or out of the fragment's selectedApps, then asks
 * the adapter to redraw so the row's checked state follows.
 */
package com.pelrovia.droid.app;

import android.view.View;
import android.widget.AdapterView;

import com.pelrovia.droid.provider.AppEntry;

class ItemToggleListener implements AdapterView.OnItemClickListener {
    final AppListFragment fragment;

    ItemToggleListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AppEntry entry;

        entry = (AppEntry) adapterView.getItemAtPosition(position);
        // Membership is tested with contains, so an entry is added only when no equal entry is
        // already selected.
        if (fragment.selectedApps.contains(entry)) {
            fragment.selectedApps.remove(entry);
        } else {
            fragment.selectedApps.add(entry);
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
