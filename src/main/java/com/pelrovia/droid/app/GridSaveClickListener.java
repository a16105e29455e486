/*
 * Saves the rows and columns chosen in two NumberPickers when the grid dialog's OK button is
 * pressed, then rewrites the desktop grid preference summary.
 */
package com.pelrovia.droid.app;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.NumberPicker;

class GridSaveClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment settings;
    final Context context;
    final NumberPicker rowPicker;
    final NumberPicker columnPicker;
    final Preference summaryPreference;

    GridSaveClickListener(
            SettingsFragment settings,
            Context context,
            NumberPicker rowPicker,
            NumberPicker columnPicker,
            Preference preference)
    {
        this.settings = settings;
        this.context = context;
        this.rowPicker = rowPicker;
        this.columnPicker = columnPicker;
        this.summaryPreference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reading the default preferences right after already sees the new values.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt("desktop_grid_row", rowPicker.getValue())
                .putInt("desktop_grid_column", columnPicker.getValue())
                .apply();
        // Shown as rows×columns, e.g. 4 rows and 5 columns give 4×5, the same format
        // SettingsFragment.bindPreferences builds.
        summaryPreference.setSummary(
                SettingsActivity.getGridRows(context)
                        + "\u00d7"
                        + SettingsActivity.getGridColumns(context)
        );
    }
}
