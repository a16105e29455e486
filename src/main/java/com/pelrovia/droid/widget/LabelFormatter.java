/*
 * Callback that converts an integer value into its label string.
 */
package com.pelrovia.droid.widget;

public interface LabelFormatter {
    String formatLabel(int value);
}
