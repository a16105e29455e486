/*
 * Binds folder grid cells to app entries, showing each app's icon and label. The label uses the
 * theme accent color while the package is disabled and the primary text color otherwise. Cells are
 * recycled through an IconViewHolder stored as the view's tag.
 */
package com.pelrovia.droid.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrovia.droid.R;
import com.pelrovia.droid.ThemeColors;
import com.pelrovia.droid.provider.AppEntry;
import com.pelrovia.droid.utils.FreezeUtils;

import java.util.ArrayList;

public class AppNameAdapter extends ArrayAdapter {
	final FolderFragment folder;
	private int unfrozenColor;
	private int frozenColor;
	private Context context;
	private PackageManager packageManager;

	public AppNameAdapter(FolderFragment fragment, Context context, ArrayList appArray) {
		super(context, 0, appArray);
		unfrozenColor = ThemeColors.PRIMARY_TEXT_COLOR;
		frozenColor = ThemeColors.ACCENT_COLOR;
		folder = fragment;

		this.context = context;
		packageManager = this.context.getPackageManager();
	}

	@Override
	public View getView(int itemPosition, View view, ViewGroup parent) {
		IconViewHolder holder;
		// A null view means there is no recycled cell, so the layout is inflated once and its
		// child views are cached; later binds then skip findViewById.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.m, parent, false);
			holder = new IconViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.w);
			holder.nameView = (TextView) view.findViewById(R.id.x);
			view.setTag(holder);
		} else {
			holder = (IconViewHolder) view.getTag();
		}

		AppEntry item = (AppEntry) getItem(itemPosition);

		Drawable appIcon = item.getIcon();
		holder.iconView.setImageDrawable(appIcon);
		holder.nameView.setText(item.getLabel());
		// The disabled check runs on every bind, so a freeze change shows up after
		// notifyDataSetChanged without rebuilding the list.
		int textColor = FreezeUtils.isPackageDisabled(packageManager, item.getPackageName()) ? frozenColor : unfrozenColor;
		holder.nameView.setTextColor(textColor);
		view.setVisibility(View.VISIBLE);

		return view;
	}
}
