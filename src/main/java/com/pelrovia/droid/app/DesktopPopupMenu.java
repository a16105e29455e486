/*
 * Popup menu that lets the desktop activity adjust its items through onPrepareOptionsMenu each
 * time, just before the menu is shown.
 */
package com.pelrovia.droid.app;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

class DesktopPopupMenu extends PopupMenu {
	final DesktopActivity activity;

	DesktopPopupMenu(DesktopActivity desktopActivity, Context context, View menuButton) {
		super(context, menuButton);
		activity = desktopActivity;
	}

	@Override
	public void show() {
		activity.onPrepareOptionsMenu(getMenu());
		super.show();
	}
}
