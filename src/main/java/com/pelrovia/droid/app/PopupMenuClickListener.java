/*
 * Shows the popup menu given at construction each time the view it is attached to is clicked.
 */
package com.pelrovia.droid.app;

import android.view.View;
import android.widget.PopupMenu;

class PopupMenuClickListener implements View.OnClickListener {
	final DesktopActivity activity;
	final PopupMenu menu;

	PopupMenuClickListener(DesktopActivity desktopActivity, PopupMenu popupMenu) {
		activity = desktopActivity;
		menu = popupMenu;
	}

	@Override
	public void onClick(View view) {
		menu.show();
	}
}
