/*
 * Orders apps so that entries in the owner's selectedApps list come before the others, and sorts
 * within each group by compareLabel.
 */
package com.pelrovia.droid.app;

import com.pelrovia.droid.provider.AppEntry;

import java.util.Comparator;

class AppComparator implements Comparator {
	final AppListFragment owner;

	AppComparator(AppListFragment fragment) {
		owner = fragment;
	}

	@Override
	public int compare(Object leftObject, Object rightObject) {
		return compareApps((AppEntry) leftObject, (AppEntry) rightObject);
	}

	public int compareApps(AppEntry leftApp, AppEntry rightApp) {
		boolean leftSelected = owner.selectedApps.contains(leftApp);
		boolean rightSelected = owner.selectedApps.contains(rightApp);

		// Returns -1 when only the left app is selected and 1 when only the right one is; when
		// both or neither are selected, label order decides.
		return leftSelected && !rightSelected ? -1 : !leftSelected && rightSelected ? 1 : leftApp
				.compareLabel(rightApp);
	}
}
