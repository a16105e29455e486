/*
 * Ties a swiped SwipeGridView item to its swipe animator: start reports the item at hitPosition as
 * dismissed, and end or cancel reports it restored and animates it back. Every callback except
 * repeat sets the grid's intercepted flag, which LongClickFilter reads to suppress long clicks.
 */
package com.pelrovia.droid.widget;

import android.animation.Animator;

class SwipeAnimatorListener implements Animator.AnimatorListener {
    final SwipeGridView grid;

    SwipeAnimatorListener(SwipeGridView swipeGridView) {
        grid = swipeGridView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        grid.intercepted = true;
        if (grid.swipingView != null) {
            if (grid.swipeListener != null) {
                grid.swipeListener.onItemDismissed(grid.hitPosition);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            grid.intercepted = true;
            if (grid.swipingView != null) {
                if (grid.swipeListener != null) {
                    grid.swipeListener.onItemRestored(grid.hitPosition);
                }
                // The view returns over 100 ms to full opacity and zero offset, then swipingView
                // is cleared so a second end or cancel callback does nothing.
                grid.swipingView.animate().setDuration(100)
                        .alpha(1).translationX(0);
                grid.swipingView.invalidate();
                grid.swipingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        try {
            grid.intercepted = true;
            // Cancel repeats the end handling; whichever arrives first restores the item and
            // clears swipingView.
            if (grid.swipingView != null) {
                if (grid.swipeListener != null) {
                    grid.swipeListener.onItemRestored(grid.hitPosition);
                }
                grid.swipingView.animate().setDuration(100)
                        .alpha(1).translationX(0);
                grid.swipingView.invalidate();
                grid.swipingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no-op
    }
}
