// Stands in for the reveal library's RevealFrameLayout: a FrameLayout that clips its revealing
// child to a growing circle on Android versions without a platform circular reveal.
package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.codetail.a.u2bb;
import io.codetail.a.u2bd;

public class RevealFrameLayout extends FrameLayout implements u2bb {
    private final Path revealPath = new Path();
    private u2bd revealInfo;
    private float revealRadius;
    private boolean revealing;

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getRevealRadius() {
        return this.revealRadius;
    }

    @Override
    public void setRevealRadius(float radius) {
        this.revealRadius = radius;
        invalidate();
    }

    @Override
    public void ʻ() {
        this.revealing = true;
    }

    @Override
    public void ʻ(u2bd info) {
        this.revealInfo = info;
    }

    @Override
    public void ʼ() {
        this.revealing = false;
        invalidate();
    }

    @Override
    public void ʽ() {
        this.revealing = false;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Only the child being revealed is clipped, and only while the animation runs.
        if (!this.revealing || this.revealInfo == null || child != this.revealInfo.ʻ()) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int saveCount = canvas.save();
        this.revealPath.reset();
        this.revealPath.addCircle(this.revealInfo.ʻ, this.revealInfo.ʼ, this.revealRadius, Path.Direction.CW);
        canvas.clipPath(this.revealPath);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return result;
    }
}
