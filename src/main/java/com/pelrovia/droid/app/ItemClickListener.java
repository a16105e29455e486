/*
 * Turns a click on a grid item into a call to the folder's onAppClicked, passing the clicked cell
 * and its app.
 */
package com.pelrovia.droid.app;

import android.view.View;
import android.widget.AdapterView;

import com.pelrovia.droid.provider.AppEntry;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final FolderFragment folder;

	ItemClickListener(FolderFragment fragment) {
		folder = fragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int itemPosition, long id) {
		// The grid's items come from the AppNameAdapter, so each item is an AppEntry.
		AppEntry app = (AppEntry) adapterView.getItemAtPosition(itemPosition);
		folder.onAppClicked(view, app);
	}
}
