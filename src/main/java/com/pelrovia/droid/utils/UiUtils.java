/*
 * Stateless helpers for sizing and drawing UI: converting dp to whole pixels, rendering drawables
 * into new bitmaps, reading theme and system dimensions, and de-duplicating lists in place.
 */
package com.pelrovia.droid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UiUtils {

    public static int dpToPx(float value, Resources resources) {
        // Rounds to the nearest pixel: 18dp at density 2.75 is 49.5 and becomes 50.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, resources.
                        getDisplayMetrics())
        );
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // A null drawable gives null, and a width or height of zero or less falls back to the
        // intrinsic size. The bitmap is ARGB_8888 unless the drawable reports itself opaque, in
        // which case it is RGB_565.
        if (drawable == null) {
            return null;
        }

        if (width <= 0) {
            width = drawable.getIntrinsicWidth();
        }

        if (height <= 0) {
            height = drawable.getIntrinsicHeight();
        }

        Bitmap b = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(b);
        // This leaves the drawable's bounds at width×height, which is why callers reset them
        // afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return b;
    }

    public static Drawable getSelectableItemBackground(Context context) {
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable drawableFromTheme = ta.getDrawable(0);
        // The typed array is recycled once the drawable has been read from it.
        ta.recycle();
        return drawableFromTheme;
    }

    public static void removeDuplicates(List list) {
        // Goes through a HashSet, so the list keeps one of each element but loses its order.
        Set set = new HashSet(list);
        list.clear();
        list.addAll(set);
    }


    public static int getStatusBarHeight(Context context) {

        Class<?> c;

        Object obj;

        Field field;

        // The height stays -1 if the internal dimen class or its field can't be found or read.
        int resourceId, statusBarHeight = -1;

        try {

            c = Class.forName("com.android.internal.R$dimen");

            obj = c.newInstance();

            field = c.getField("status_bar_height");

            resourceId = Integer.parseInt(field.get(obj).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);

        } catch (Exception e1) {

            e1.printStackTrace();

        }
        return statusBarHeight;

    }
}
