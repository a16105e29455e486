/*
 * Builds the settings screen from XML and wires every preference to this fragment, which serves as
 * click, change and seek bar listener. Clicks open the app list screen for the white list or
 * frozen list, run unfreeze-all, show the grid size dialog or start the guide and donate screens.
 * Results from the list screens come back through onActivityResult and are saved. Value changes
 * keep list summaries current, apply auto-freeze, and redraw the frozen app widgets when a setting
 * affects how they are drawn.
 */
package com.pelrovia.droid.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovia.droid.R;
import com.pelrovia.droid.appwidget.AppWidgetFrozenProvider;
import com.pelrovia.droid.utils.AppWhiteList;
import com.pelrovia.droid.utils.FreezeUtils;
import com.pelrovia.droid.widget.LabelFormatter;
import com.pelrovia.droid.widget.SeekBarChangeListener;
import com.pelrovia.droid.widget.SeekBarPreference;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener,
        SeekBarChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before bindPreferences, which looks each one up by key
		// and casts it.
		addPreferencesFromResource(R.xml.b);
		bindPreferences();
	}

	/**
	 * Binds event listener for each preference entry
	 */
	private void bindPreferences() {
        Activity context;
        Preference grid;
		String autoFreezeValue;

        context = getActivity();

        findPreference("allow_freeze_system_app").setOnPreferenceChangeListener(this);

		// Frozen applications
		findPreference("white_list").setOnPreferenceClickListener(this);
		findPreference("frozen_list").setOnPreferenceClickListener(this);
        // The stored auto-freeze value is applied every time this screen is created, as well as
        // later in onPreferenceChange.
        autoFreezeValue = bindListPreference("auto_freeze").getValue();
        SettingsActivity.applyAutoFreeze(context, autoFreezeValue);
		findPreference("unfreeze_all").setOnPreferenceClickListener(this);

		// Desktop
		bindListPreference("folder_style");
		grid = findPreference("desktop_grid");
		// Summary reads like 4×5 for 4 rows and 5 columns; GridSaveClickListener rewrites it in
		// the same format after a save.
		grid.setSummary(SettingsActivity.getGridRows(context)
                + "\u00d7"
                + SettingsActivity.getGridColumns(context));
		grid.setOnPreferenceClickListener(this);
		// Only the icon size gets a formatter; the two transparency bars pass null.
		bindSeekBarPreference("frozen_bar_icon_size", new ZoomFormatter(this));
		bindSeekBarPreference("folder_icon_transparency", null);
		bindSeekBarPreference("folder_transparency", null);

		// Frozen app widget
		bindListPreference("appwidget_alignment");

		// Useful stuffs
		findPreference("user_guide").setOnPreferenceClickListener(this);
		findPreference("donate").setOnPreferenceClickListener(this);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View v = getView();
        // getView may return null, and the list id might not hold a ListView, so both are checked
        // before styling.
        if (v != null) {
            final View lv = v.findViewById(android.R.id.list);
            if (lv != null && lv instanceof ListView) {
                final ListView listView = (ListView) lv;
                // Removes dividers, paints the list white and clears the parent's padding so the
                // list reaches the edges of its container.
                listView.setDivider(null);
                listView.setBackgroundColor(Color.WHITE);
                ((View) listView.getParent()).setPadding(0, 0, 0, 0);
            }
        }
    }

	/**
	 * Binds a ListPreference and its summary
	 * @param key Preference key
	 * @return The ListPreference instance
	 */
	private ListPreference bindListPreference(String key) {
		ListPreference listPref;

		listPref = (ListPreference) findPreference(key);
		// The summary is set once here, and the listener registered next keeps it current through
		// onPreferenceChange.
		updateSummary(listPref, listPref.getValue());
		listPref.setOnPreferenceChangeListener(this);
		return listPref;
	}

	/**
	 * Binds a SeekBarPreference and its summary
	 * @param key Preference key
	 * @param formatter LabelFormatter instance
	 * @return The SeekBarPreference instance
	 */
	private SeekBarPreference bindSeekBarPreference(String key, LabelFormatter formatter) {
		SeekBarPreference pref;

		pref = (SeekBarPreference) findPreference(key);
		pref.setValueFormatter(formatter);
		pref.updateSummary();
		// This fragment, as SeekBarChangeListener, receives the preference's callbacks in
		// onProgressChanged.
		pref.setDialogCloseListener(this);
		return pref;
	}

	/**
	 * Update summary of ListPreference
	 * @param listPref List preference instance
	 * @param value Preference value
	 */
	private void updateSummary(ListPreference listPref, String value) {
		int index;

		// The value must be one of the preference's entry values; the summary is the label at the
		// same index, e.g. the value at index 1 shows the second entry.
		index = listPref.findIndexOfValue(value);
		listPref.setSummary(listPref.getEntries()[index]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Context context;
		ArrayList<String> packageList;
		Bundle extras;

		context = getActivity();
		// Any other result code, such as a cancelled list screen, leaves both stored lists
		// unchanged.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case REQUEST_WHITE_LIST:
				case REQUEST_FROZEN_LIST:
					if(data != null) {
						extras = data.getExtras();
						if(extras != null) {
							packageList = extras.getStringArrayList("extra_package_list");
							if(packageList != null ) {

								// Example: a new white list [a, b] with frozen list [a, c]
								// unfreezes a and b, sends one broadcast and saves [c] as the
								// frozen list.
								if(requestCode == REQUEST_WHITE_LIST) {
									// unfreeze the white listed apps and drop them from the frozen list
									List<String> frozenList;
									AppWhiteList.saveWhiteList(context, packageList);
									frozenList = FreezeUtils.loadFrozenApps(context);
									for(String app : packageList) {
										frozenList.remove(app);
										FreezeUtils.unfreezePackage(context, app, false);
									}
									// One broadcast covers all the packages unfrozen in the loop.
									context.sendBroadcast(new Intent("com.pelrovia.droid.app.action.FREEZE_STATE_CHANGE"));
									FreezeUtils.saveFrozenApps(context, frozenList);
								}

								else {
									// The chosen list replaces the stored frozen list as a whole.
									FreezeUtils.saveFrozenApps(context, packageList);
								}
							}
						}
					}
					break;
			}
		}

		// The superclass is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static void refreshAppWidgets(Context context) {
		int[] ids;
		AppWidgetManager manager;

		manager = AppWidgetManager.getInstance(context);
		// Every placed instance of AppWidgetFrozenProvider is redrawn; when none are placed the
		// loop does nothing.
		ids = manager.getAppWidgetIds(new ComponentName(context, AppWidgetFrozenProvider.class));
		for(int id : ids) {
			AppWidgetFrozenProvider.updateWidget(context, id);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Context context;
		String key;
		View content;
		NumberPicker row;
		NumberPicker column;

		context = getActivity();
		key = preference.getKey();
		switch(key) {
			case "white_list":
				// The result returns to onActivityResult under REQUEST_WHITE_LIST, with the edited
				// list in extra_package_list.
				startActivityForResult(
                        new Intent(getActivity(), AppListActivity.class)
                                .putExtra(
                                        "extra_package_list",
                                        AppWhiteList.getWhiteList(getActivity())
                                )
                                .putExtra("out_of_white_list", false)
                                .putExtra("extra_title", getString(R.string.ai)),
						REQUEST_WHITE_LIST
				);
				break;

			case "frozen_list":
				Toast.makeText(context, R.string.a4, Toast.LENGTH_SHORT).show();
				// Opens the same list screen preset with the current frozen apps; its result is
				// saved as the new frozen list.
				startActivityForResult(
						new Intent(context, AppListActivity.class)
                                .putExtra(
                                        "extra_package_list",
                                        FreezeUtils.loadFrozenApps(context)
                                )
                                .putExtra("extra_title", getString(R.string.a3)),
						REQUEST_FROZEN_LIST
				);
				break;

			case "unfreeze_all":
				FrozenService.unfreezeAll(getActivity());
				break;

			case "desktop_grid":
				content = LayoutInflater.from(context).inflate(R.layout.n, null);
				((TextView) content.findViewById(R.id.a6)).setText(R.string.a_);
				((TextView) content.findViewById(R.id.a8)).setText(R.string.m);
				row = (NumberPicker) content.findViewById(R.id.a7);
				// Both pickers allow 2 to 12 and start at the saved values. Only the OK button
				// saves, so dismissing the dialog keeps the old grid.
				row.setMaxValue(12);
				row.setMinValue(2);
				row.setValue(SettingsActivity.getGridRows(context));
				column = (NumberPicker) content.findViewById(R.id.a9);
				column.setMaxValue(12);
				column.setMinValue(2);
				column.setValue(SettingsActivity.getGridColumns(context));
				new AlertDialog.Builder(context)
						.setTitle(R.string.o)
						.setView(content)
						.setPositiveButton(android.R.string.ok, new GridSaveClickListener(this, context, row, column, preference))
						.create()
						.show();
				break;

			case "user_guide":
				startActivity(new Intent(context, UserGuideActivity.class));
				break;

			case "donate":
				startActivity(new Intent(context, DonateActivity.class));
				break;
		}
		// Returning true marks every click as handled, including keys that match no case.
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Activity context;
		String key;

		context = getActivity();
		key = preference.getKey();
		switch(key) {
			case "allow_freeze_system_app":
				// Warns only when the option is switched on, not when it is switched off.
				if((Boolean) newValue) {
					Toast.makeText(getActivity(), R.string.f, Toast.LENGTH_LONG).show();
				}
				break;
			case "folder_style":
			case "appwidget_alignment":
				updateSummary((ListPreference ) preference, (String) newValue);
				// These values change how widgets are drawn, so the new value is stored now (the
				// framework stores it only after this returns) and widgets are redrawn right away.
				((ListPreference ) preference).setValue((String) newValue);
				refreshAppWidgets(getActivity());
				break;
            case "auto_freeze":
                updateSummary((ListPreference ) preference, (String) newValue);
                // Applied with newValue directly, since the stored value is not updated until this
                // method returns.
                SettingsActivity.applyAutoFreeze(context, (String) newValue);
                break;
            }
		// Returning true lets the framework store every new value.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBarPreference preference, int progress) {
		String key;

		key = preference.getKey();
		// Each bar refreshes its own summary; only folder_icon_transparency also redraws the app
		// widgets.
		switch(key) {
			case "frozen_bar_icon_size":
				preference.updateSummary();
				break;
			case "folder_icon_transparency":
				preference.updateSummary();
				refreshAppWidgets(getActivity());
				break;
			case "folder_transparency":
				preference.updateSummary();
				break;
		}
	}

	/**
	 * Request codes that let onActivityResult tell the results of the two list screens apart.
	 */
	private static final int REQUEST_WHITE_LIST = 0;
	private static final int REQUEST_FROZEN_LIST = 1;
}
