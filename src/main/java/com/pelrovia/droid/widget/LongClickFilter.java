/*
 * Wraps a long-click listener and forwards to it only while the SwipeGridView has not set its
 * intercepted flag.
 */
package com.pelrovia.droid.widget;

import android.view.View;
import android.widget.AdapterView;

class LongClickFilter implements AdapterView.OnItemLongClickListener {
    final SwipeGridView grid;
    final AdapterView.OnItemLongClickListener delegate;

    LongClickFilter(SwipeGridView swipeGridView, AdapterView.OnItemLongClickListener onItemLongClickListener) {
        grid = swipeGridView;
        delegate = onItemLongClickListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(!grid.intercepted && delegate != null) {
            return delegate.onItemLongClick(parent, view, position, id);
        }
        // Intercepted or delegate-less long clicks are still reported as handled, so they go no
        // further.
        return true;
    }
}
