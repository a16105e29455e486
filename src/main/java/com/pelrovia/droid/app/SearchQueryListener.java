/*
 * Filters the owner's adapter as the search text changes and reports the change as handled only
 * once an adapter exists; submission is left to the default handling.
 */
package com.pelrovia.droid.app;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final AppListFragment owner;

	SearchQueryListener(AppListFragment fragment) {
		owner = fragment;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		boolean handled = false;

		if (owner.adapter == null) {
			handled = false;
		} else {
			owner.adapter.getFilter().filter(query, null);
			handled = true;
		}

		return handled;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}
}
