/*
 * Builds the folder's app list off the main thread from getAppMap and sorts it by AppEntry's
 * natural ordering. It then hands a non-null result to showApps on the main thread.
 */
package com.pelrovia.droid.app;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class SortTask extends AsyncTask {
	final FolderFragment folder;

	SortTask(FolderFragment fragment) {
		super();
		folder = fragment;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		// execute() on the raw task passes an Object[], not a Void[]; Void values are all null.
		Void[] params = new Void[args.length];

		return loadSortedApps(params);
	}

	@Override
	protected void onPostExecute(Object arg) {
		applyLoadedApps((ArrayList) arg);
	}

	protected ArrayList loadSortedApps(Void[] params) {
		Map apps = folder.getAppMap();
		ArrayList list;
		if (apps == null) {
			list = null;
		} else {
			list = new ArrayList(apps.values());
			// Needed because HashMap values come in no set order; the sort fixes the display
			// order.
			Collections.sort(list);
		}
		return list;
	}

	protected void applyLoadedApps(ArrayList apps) {
		if (apps != null) {
			folder.showApps(apps);
		}
	}
}
