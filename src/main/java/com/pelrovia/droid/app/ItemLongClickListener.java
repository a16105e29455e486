/*
 * Handles long presses on the app list by returning false, so the event is not consumed and
 * nothing else happens.
 */
package com.pelrovia.droid.app;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AppListFragment fragment;

    ItemLongClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        return false;
    }
}
