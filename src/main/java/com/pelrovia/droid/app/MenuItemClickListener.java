/*
 * Routes popup menu item selections to the desktop activity's onOptionsItemSelected and returns
 * its result as the handled flag.
 */
package com.pelrovia.droid.app;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final DesktopActivity activity;

	MenuItemClickListener(DesktopActivity desktopActivity) {
		activity = desktopActivity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return activity.onOptionsItemSelected(menuItem);
	}
}
