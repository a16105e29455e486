/*
 * Holds two ARGB color constants, parsed from hex strings once at class load.
 */
package com.pelrovia.droid;

import android.graphics.Color;

public class ThemeColors {

    public static final int PRIMARY_TEXT_COLOR = Color.parseColor("#de000000");
    public static final int ACCENT_COLOR = Color.parseColor("#de00A7F7");

}
