/*
 * Serves the activity's pages list to a pager, reading it on every call, so a change to that list
 * shows up on the next count or lookup; a position is its own id.
 */
package com.pelrovia.droid.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Hands the desktop's page views to the pager; position i is page i.
 */
class DesktopPagerAdapter extends BaseAdapter {
    final DesktopActivity activity;

    DesktopPagerAdapter(DesktopActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and the stored page view itself is returned, so each page view
        // stays owned by the activity's list.
        return activity.pages.get(position);
    }
}
