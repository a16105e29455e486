/*
 * An image view that always measures itself as a square whose side comes from its measured width
 * or height. fillMode, set through setFillWith, decides which side is used when one of them
 * measures zero.
 */
package com.pelrovia.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    private int fillMode;

    public SquareImageView(Context context) {
        super(context);
        this.fillMode = 0;
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fillMode = 0;
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.fillMode = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,
                heightMeasureSpec));

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // getDefaultSize yields 0 for an UNSPECIFIED spec. If both sides are known, the smaller
        // wins: 270x300 gives 270. Otherwise mode 0 follows the layout params, mode 2 uses the
        // height, and any other mode uses the width.
        if (measuredWidth > 0 && measuredHeight > 0) {
            height = Math.min(measuredWidth, measuredHeight);
        } else if (this.fillMode == 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.height == ViewGroup.LayoutParams.MATCH_PARENT &&
                params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                height = measuredHeight;
            } else {
                height = measuredWidth;
            }
        } else {
            height = this.fillMode != 2 ? measuredWidth : measuredHeight;
        }

        int squareSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

    public void setFillWith(int mode) {
        // A new layout pass is requested only when the mode actually changes.
        if (this.fillMode != mode) {
            this.fillMode = mode;
            requestLayout();
        }
    }
}
