/*
 * Callback receiving a SeekBarPreference and its new integer value on change.
 */
package com.pelrovia.droid.widget;

public interface SeekBarChangeListener {
    void onProgressChanged(SeekBarPreference seekBar, int newValue);
}
