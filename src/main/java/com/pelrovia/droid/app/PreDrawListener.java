/*
 * One-shot pre-draw hook that runs after the content has been measured. It shifts the folder
 * content vertically to center it on the anchor without passing below the overlay. It then starts
 * a zero-length translation whose end makes the content visible and may start the animation from
 * the anchor point.
 */
package com.pelrovia.droid.app;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final FolderFragment folder;

	PreDrawListener(FolderFragment fragment) {
		folder = fragment;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first, so the listener runs only for the first frame after each showApps call.
		folder.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
		int offsetY = 0, x = 0, y = 0;
		// Change position only if anchor was specified
		if (folder.anchorRect != null) {
			// Anchor center
			int centerX = (folder.anchorRect.left + folder.anchorRect.right) / 2;
			int centerY = (folder.anchorRect.top + folder.anchorRect.bottom) / 2;
			// Location on screen of the entire overlay
			if (folder.anchorLocation == null) {
				folder.anchorLocation = new int[2];
				folder.overlayView.getLocationOnScreen(folder.anchorLocation);
				folder.maxBottom = folder.anchorLocation[1] + folder.overlayView.getHeight();
				folder.screenLimit = folder.getResources().getDisplayMetrics().heightPixels
						- folder.overlayView.getHeight();
			}
			// Centers the content on the anchor; for example, an anchor center y of 800, a content
			// height of 400 and an overlay top of 100 give 800 − 200 − 100 = 500.
			offsetY = centerY - folder.contentView.getHeight() / 2 - folder.anchorLocation[1];

			// If the content plus popupOffset would pass maxBottom, it is pulled up to end exactly
			// there; a negative result is then raised to 0, so the top edge wins when the content
			// does not fit.
			if (folder.contentView.getHeight() + offsetY +
					folder.anchorLocation[1] + folder.popupOffset
							> folder.maxBottom) {
				offsetY = folder.maxBottom - (folder.contentView.getHeight()
						+ folder.anchorLocation[1] + folder.popupOffset);
			}

			if (offsetY < 0)
				offsetY = 0;
			x = centerX - folder.anchorLocation[0];
			// The animation origin is the anchor center relative to the overlay, minus the content
			// offset on Lollipop and later.
			y = centerY - folder.anchorLocation[1] - (FolderFragment.isLollipop ? offsetY : 0);

		}
		folder.translationOffset = offsetY;
		folder.contentView.animate().setDuration(0).translationY(offsetY)
				.setListener(new ShowAnimatorListener(this, x, y));

		folder.contentView.invalidate();
		return true;
	}
}
