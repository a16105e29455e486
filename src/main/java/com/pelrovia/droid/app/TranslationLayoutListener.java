/*
 * Reacts to overlay layout changes once PreDrawListener has set screenLimit. When the root view is
 * taller than the overlay by more than screenLimit, the content's translation drops to 0;
 * otherwise the stored translationOffset is put back if it differs.
 */
package com.pelrovia.droid.app;

import android.view.ViewTreeObserver;

class TranslationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FolderFragment folder;

	TranslationLayoutListener(FolderFragment fragment) {
		folder = fragment;
	}

	@Override
	public void onGlobalLayout() {
		// A value of 0 or less, including the initial -1, skips the adjustment, so folders without
		// an anchor are never changed here.
		if (folder.screenLimit > 0) {
			int screenHeight = folder.overlayView.getRootView().getHeight();
			int keyboardHeight = screenHeight - folder.overlayView.getHeight();
			if (keyboardHeight > folder.screenLimit) {
				folder.contentView.setTranslationY(0);
			} else if (folder.translationOffset != folder.contentView.getTranslationY()) {
				folder.contentView.setTranslationY(folder.translationOffset);
			}
		}
	}
}
