/*
 * A dialog preference that holds an integer chosen with a seek bar. Its message, suffix and
 * maximum come from the dialogMessage, text and max attributes in the Android namespace.
 * onCreateDialogView builds the views, and onBindDialogView then resets them from the stored
 * progress. Each slider change updates the text, persists the value and notifies the change
 * listener at once, so closing the dialog saves nothing extra. The close listener, if set,
 * receives the last progress. A label formatter, if set, replaces the default number-plus-suffix
 * text.
 */
package com.pelrovia.droid.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference  implements SeekBar.OnSeekBarChangeListener {
    private LabelFormatter valueFormatter;
    private SeekBarChangeListener dialogCloseListener;
    private SeekBar seekBar;
    private TextView valueText;
    private Context dialogContext;
    private String dialogMessage;
    private String suffixText;
    private int progress = 0;
    private int maxValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dialogContext = context;
        this.dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        this.suffixText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android","text");
        this.maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    /**
     * Example: 50 with suffix "%" gives "50%", and with no suffix gives "50". A formatter
     * overrides both.
     */
    private String formatValue(int value) {
        String valueText = null;
        if (this.valueFormatter != null) {
            valueText = this.valueFormatter.formatLabel(value);
        } else {
            valueText = String.valueOf(value);
            if (this.suffixText != null) {
                valueText = valueText.concat(this.suffixText);
            }
        }
        return valueText;
    }

    @Override
    protected void onBindDialogView(View view) {
        // seekBar and valueText are created in onCreateDialogView, so this method relies on that
        // having run first.
        super.onBindDialogView(view);
        this.seekBar.setMax(this.maxValue);
        this.seekBar.setProgress(this.progress);
        this.valueText.setText(formatValue(this.progress));
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(this.dialogContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        if (!TextUtils.isEmpty(dialogMessage)) {
            TextView messageText = new TextView(this.dialogContext);
            if (dialogMessage != null)
                messageText.setText(dialogMessage);
            layout.addView(messageText);
        }

        // valueText must exist before this class becomes the seek bar's listener, because
        // onProgressChanged writes to it.
        this.valueText = new TextView(this.dialogContext);
        this.valueText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.valueText.setTextSize(24);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(this.valueText, params);

        this.seekBar = new SeekBar(this.dialogContext);
        this.seekBar.setOnSeekBarChangeListener(this);
        layout.addView(this.seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        this.seekBar.setMax(this.maxValue);
        this.seekBar.setProgress(this.progress);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The close listener is called however the dialog was dismissed, and the progress it
        // receives has already been persisted.
        if (this.dialogCloseListener != null)
            this.dialogCloseListener.onProgressChanged(this, this.progress);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an int, or 0 if it is unset. onSetInitialValue casts this value
        // back to Integer.
        return Integer.valueOf(a.getInt(index, 0));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // remove the negative dialog button
        builder.setNegativeButton(null, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
        this.valueText.setText(formatValue(this.progress));

        // The value is persisted on every move, so the stored value follows the slider while the
        // dialog is open.
        if (shouldPersist())
            persistInt(progress);

        callChangeListener(Integer.valueOf(progress));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);
        // When restoring, the current progress (0 on a new instance) is the fallback if nothing
        // was persisted. Otherwise the XML default is used.
        this.progress = restoreValue ? getPersistedInt(this.progress) : ((Integer)defaultValue).intValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void updateSummary() {
        // Shows the current value in the summary, formatted the same way as in the dialog.
        setSummary(formatValue(this.progress));
    }

    public void setDialogCloseListener(SeekBarChangeListener listener) {
        this.dialogCloseListener = listener;
    }

    public void setValueFormatter(LabelFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
