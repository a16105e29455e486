/*
 * Forwards clicks on the folder's background overlay to the fragment's onOverlayClick, which
 * subclasses implement.
 */
package com.pelrovia.droid.app;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
	final FolderFragment folder;

	FolderClickListener(FolderFragment fragment) {
		folder = fragment;
	}

	@Override
	public void onClick(View view) {
		folder.onOverlayClick();
	}
}
