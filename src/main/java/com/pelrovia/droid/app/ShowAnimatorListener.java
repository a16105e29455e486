/*
 * Runs when PreDrawListener's zero-length translation ends: it makes the content visible and, if
 * folder animation is enabled, calls animateReveal from the anchor point computed there.
 */
package com.pelrovia.droid.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimatorListener extends AnimatorListenerAdapter {
	final PreDrawListener listener;
	final int startX, startY;

	ShowAnimatorListener(PreDrawListener preDrawListener, int x, int y) {
		super();
		listener = preDrawListener;
		startX = x;
		startY = y;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		listener.folder.contentView.setVisibility(View.VISIBLE);
		if (listener.folder.animateFolder) {
			listener.folder.animateReveal(listener.folder.contentView, startX, startY);
		}
	}
}
