/*
 * Caches one folder grid cell's icon and label views for recycling in AppNameAdapter.
 */
package com.pelrovia.droid.app;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder {
	ImageView iconView;
	TextView nameView;
	final AppNameAdapter adapter;

	IconViewHolder(AppNameAdapter parentAdapter) {
		adapter = parentAdapter;
	}
}
