/*
 * A GridView whose items can be dragged sideways and dismissed. Touch-down records the start point
 * and the item under it. A move past the slop in a mostly horizontal direction becomes a swipe
 * that slides and fades that item. On release the item flings away, slides out past a distance
 * threshold, or animates back. While a swipe is under way, the grid's own touch handling is
 * skipped, so it neither scrolls nor clicks.
 */
package com.pelrovia.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrovia.droid.utils.UiUtils;

public class SwipeGridView extends GridView {
    private int downX;
    private int downY;
    private int touchSlop;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    SwipeStateListener swipeListener;
    int hitPosition;
    boolean intercepted;
    View swipingView;

    public SwipeGridView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public SwipeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public SwipeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    /**
     * Slides the item a full width left (-1) or right (1) while fading it out over 100 ms.
     * SwipeAnimatorListener receives the animation events.
     */
    private void animateDismiss(int direction) {
        this.swipingView.animate()
                .setDuration(100) // units ms
                .alpha(0)
                .translationX(swipingView.getWidth() * direction)
                .setListener(new SwipeAnimatorListener(this));
    }

    private void initTouchSlop(Context context) {
        this.touchSlop = UiUtils.dpToPx(8, context.getResources());
    }

    private boolean isHorizontalSwipe(MotionEvent event) {
        int x = (int) event.getX() - this.downX;
        int y = (int) event.getY() - this.downY;
        // Example: with a 24 px slop, dx 40 and dy 25 counts as horizontal because 25 < 0.75 * 40
        // = 30. dy 31 does not.
        return Math.abs(x) > this.touchSlop && Math.abs(y) < Math.abs(x) * 0.75F;
    }

    private void updateSwipe(MotionEvent event) {
        this.swipingView.setTranslationX(event.getX() - this.downX);
        float progress = swipingView.getTranslationX();
        if (progress < 0) {
            // Alpha falls linearly with distance. Example: -100 px on a 400 px item gives 1 -
            // 100/400 = 0.75.
            progress = 1.0F - -progress / this.swipingView.getWidth();
        } else if (progress > 0) {
            progress = 1.0F - progress / this.swipingView.getWidth();
        } else {
            progress = 1.0F;
        }
        this.swipingView.setAlpha(progress);
    }

    private void finishSwipe(MotionEvent event) {
        float translationX = this.swipingView.getTranslationX();
        float threshold = this.swipingView.getWidth() / 2.0F;
        // Dismisses once the item has moved more than 0.75 of half its width, which is over 150 px
        // for a 400 px item. Otherwise the item springs back and swipingView is cleared.
        if (Math.abs(translationX) / threshold > 0.75F) {
            this.animateDismiss(translationX > 0 ? 1 : -1);
        } else {
            this.swipingView.animate()
                    .setDuration(100)
                    .alpha(1.0F)
                    .translationX(0.0F);
            this.swipingView.invalidate();
            this.swipingView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(event);
        }

        boolean handled = false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.downX = (int) event.getX();
            this.downY = (int) event.getY();
            // Only a touch that starts on an item gets a velocity tracker; without an item, the
            // move and release cases do nothing.
            this.swipingView = getChildViewAt(this.downX, this.downY);

            if (this.swipingView != null) {
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(event);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (this.swipingView != null) {
                if (!this.swiping) {
                    this.swiping = isHorizontalSwipe(event);
                }

                if (this.swiping) {
                    handled = true;
                    updateSwipe(event);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (this.swipingView != null) {
                // Velocity is in pixels per second. A swipe faster than 200 px/s is dismissed in
                // its direction, whatever its distance.
                velocityTracker.computeCurrentVelocity(1000);

                float speed = velocityTracker.getXVelocity();

                boolean didSwipe = false;

                if (this.swiping &&	Math.abs(speed) > 200.0F) {
                    animateDismiss(speed > 0 ? 1 : -1);
                    didSwipe = true;
                }

                if (!didSwipe) {
                    finishSwipe(event);
                }

                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.swiping = false;
            }
            break;
        }

        // A horizontal movement is intercepted even when no item is under the touch. When
        // intercepted, the short-circuit skips super.onTouchEvent.
        this.intercepted = this.swiping;
        if (!this.intercepted) {
            this.intercepted = isHorizontalSwipe(event);
        }

        if (this.intercepted || super.onTouchEvent(event)) {
            handled = true;
        }

        return handled;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        // The listener is passed on wrapped in LongClickFilter. Long clicks are enabled first so
        // that the grid reports them.
        super.setOnItemLongClickListener(new LongClickFilter(this, listener));
    }

    public void setOnSwipeListener(SwipeStateListener listener) {
        this.swipeListener = listener;
    }

    protected View getChildViewAt(int x, int y) {
        this.hitPosition = pointToPosition(x, y);
        // pointToPosition returns an adapter position, and subtracting the first visible position
        // turns it into a child index. -1 means no item is at that point.
        return this.hitPosition == -1 ? null : getChildAt(this.hitPosition - getFirstVisiblePosition());
    }

}
