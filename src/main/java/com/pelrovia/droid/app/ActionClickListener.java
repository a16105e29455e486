/*
 * Forwards clicks on the folder's menu button to the fragment's onMenuClick handler.
 */
package com.pelrovia.droid.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final FolderFragment folder;

	ActionClickListener(FolderFragment fragment) {
		folder = fragment;
	}

	@Override
	public void onClick(View view) {
		folder.onMenuClick();
	}
}
