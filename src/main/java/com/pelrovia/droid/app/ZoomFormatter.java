/*
 * Formats seek bar progress as a zoom factor with two decimals, e.g. 20 gives 1.00x and 25 gives
 * 1.25x; Locale.US keeps the decimal separator a dot on any device locale.
 */
package com.pelrovia.droid.app;

import com.pelrovia.droid.widget.LabelFormatter;

import java.util.Locale;

class ZoomFormatter implements LabelFormatter {
	final SettingsFragment settings;

	ZoomFormatter(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public String formatLabel(int progress) {
		float zoom;
		zoom = (float) progress * 5f / 100f;
		return String.format(Locale.US, "%.2f", zoom) + "x";
	}
}
