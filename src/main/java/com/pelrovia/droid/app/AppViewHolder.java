/*
 * Caches the child views of one checkable app row so CheckableAppAdapter can rebind recycled rows
 * without looking them up again.
 */
package com.pelrovia.droid.app;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	ImageView iconView;
	TextView nameView, packageView, statusView;
	final CheckableAppAdapter adapter;
	CheckBox checkBox;

	AppViewHolder(CheckableAppAdapter parentAdapter) {
		adapter = parentAdapter;
	}
}
