/*
 * Binds app list rows with a checkbox, icon, label, package name and status view. A row is checked
 * when its entry is in the checkedApps list passed in, and the status view shows only while the
 * package is disabled. Rows are recycled through an AppViewHolder kept as the view's tag.
 */
package com.pelrovia.droid.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

public class CheckableAppAdapter extends ArrayAdapter {
	final AppListFragment owner;
	private Context context;
	/**
	 * Holds the caller's list reference; contains() is evaluated on each bind, so changes to it
	 * appear once the adapter is notified.
	 */
	private ArrayList checkedApps;

	public CheckableAppAdapter(AppListFragment fragment, Context context, ArrayList data,
			ArrayList checkedApps) {
		super(context, 0, data);
		owner = fragment;
		this.context = context;
		this.checkedApps = checkedApps;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AppViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.o, parent, false);

			holder = new AppViewHolder(this);
			holder.checkBox = (CheckBox) view.findViewById(R.id.a_);
			holder.iconView = (ImageView) view.findViewById(R.id.aa);
			holder.nameView = (TextView) view.findViewById(R.id.a4);
			holder.packageView = (TextView) view.findViewById(R.id.ac);
			holder.statusView = (TextView) view.findViewById(R.id.ab);
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}

		AppEntry app = (AppEntry) getItem(position);
		Drawable appIcon = app.getIcon();
		holder.iconView.setImageDrawable(appIcon);
		holder.nameView.setText(app.getLabel());
		holder.packageView.setText(app.getPackageName());

		// The checked state is set on every bind because a recycled row still carries the state of
		// the app it showed before.
		holder.checkBox.setChecked(checkedApps.contains(app));
		PackageManager packageManager = context.getPackageManager();
		// GONE rather than INVISIBLE, so the row gives up the status space for enabled packages.
		holder.statusView.setVisibility(FreezeUtils.isPackageDisabled(packageManager, app.getPackageName()) ? View.VISIBLE
				: View.GONE);
		return view;
	}
}
