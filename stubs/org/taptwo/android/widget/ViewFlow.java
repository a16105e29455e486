// Stands in for the paging library's ViewFlow: an AdapterView that shows one adapter page at a
// time and switches pages with a horizontal swipe (no animation).
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {
    private Adapter adapter;
    private DataSetObserver dataSetObserver;
    private u2c8 viewSwitchListener;
    private int maxScrollCount = Integer.MAX_VALUE;
    private int selectedPosition = INVALID_POSITION;
    private View shownView;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewFlow(Context context) {
        super(context);
        init(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        this.touchSlop = config.getScaledTouchSlop();
        this.minFlingVelocity = config.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        this.dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild(selectedPosition, false);
            }

            @Override
            public void onInvalidated() {
                rebuild(selectedPosition, false);
            }
        };
    }

    @Override
    public Adapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataSetObserver);
        }
        rebuild(0, true);
    }

    public void setOnViewSwitchListener(u2c8 listener) {
        this.viewSwitchListener = listener;
    }

    public void setMaxScrollCount(int maxScrollCount) {
        this.maxScrollCount = maxScrollCount;
    }

    public int getMaxScrollCount() {
        return this.maxScrollCount;
    }

    @Override
    public int getCount() {
        return this.adapter != null ? this.adapter.getCount() : 0;
    }

    @Override
    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    @Override
    public View getSelectedView() {
        return this.shownView;
    }

    @Override
    public void setSelection(int position) {
        rebuild(position, false);
    }

    /**
     * Clamps the requested position into 0..count-1 and shows that page's view. The listener hears
     * about it when notify is set or the selected index changed; with no items nothing is shown.
     */
    private void rebuild(int requested, boolean notify) {
        int count = getCount();
        int old = this.selectedPosition;
        if (count == 0) {
            this.selectedPosition = INVALID_POSITION;
            this.shownView = null;
            removeAllViewsInLayout();
            requestLayout();
            invalidate();
            return;
        }
        int position = Math.max(0, Math.min(requested, count - 1));
        this.selectedPosition = position;
        // Only the selected page is built and attached here. The library's ViewFlow also keeps
        // neighbouring pages loaded as a side buffer.
        View view = this.adapter.getView(position, null, this);
        if (view != this.shownView || (view != null && view.getParent() != this)) {
            removeAllViewsInLayout();
            this.shownView = view;
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(view, 0, params, true);
            }
            requestLayout();
            invalidate();
        }
        if ((notify || old != position) && this.viewSwitchListener != null) {
            this.viewSwitchListener.ʻ(view, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (this.shownView != null) {
            this.shownView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.shownView != null) {
            this.shownView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            this.downX = ev.getX();
            this.downY = ev.getY();
            this.dragging = false;
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
            }
            this.velocityTracker = VelocityTracker.obtain();
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
        }
        return handled;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop, mostly sideways.
     */
    private boolean checkDragStart(MotionEvent ev) {
        if (!this.dragging) {
            float dx = Math.abs(ev.getX() - this.downX);
            float dy = Math.abs(ev.getY() - this.downY);
            if (dx > this.touchSlop && dx > dy) {
                this.dragging = true;
            }
        }
        return this.dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return checkDragStart(ev);
        }
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getCount();
        if (count == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    finishSwipe(ev.getX() - this.downX, count);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A swipe past a quarter of the width, or a fling the same way, moves one page; moving left
     * goes forward, but never past min(count, maxScrollCount) - 1 nor below 0.
     */
    private void finishSwipe(float dx, int count) {
        float velocity = 0;
        if (this.velocityTracker != null) {
            this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
            velocity = this.velocityTracker.getXVelocity();
        }
        float threshold = getWidth() / 4f;
        boolean forward = dx < 0 && (-dx > threshold || -velocity > this.minFlingVelocity);
        boolean back = dx > 0 && (dx > threshold || velocity > this.minFlingVelocity);
        int last = Math.min(count, this.maxScrollCount) - 1;
        if (forward && this.selectedPosition + 1 <= last) {
            setSelection(this.selectedPosition + 1);
        } else if (back && this.selectedPosition > 0) {
            setSelection(this.selectedPosition - 1);
        }
    }
}
