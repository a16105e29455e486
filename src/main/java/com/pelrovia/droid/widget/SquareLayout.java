/*
 * A RelativeLayout that lays out its children inside a square. The side is its width, or its
 * height when only the height is MATCH_PARENT.
 */
package com.pelrovia.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Layout params must be present at measure time. Example: height MATCH_PARENT with width
        // WRAP_CONTENT uses the measured height; any other combination uses the width.
        ViewGroup.LayoutParams params = getLayoutParams();
        int squareSpec;

        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            squareSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        } else {
            squareSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        }

        super.onMeasure(squareSpec, squareSpec);
    }

}
