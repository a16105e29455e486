package com.pelrovia.droid.app;

/**
 * Defers desktop setup by posting a DesktopSetupTask to the root view's queue, carrying the
 * page count and last page index along.
 */
class DeferredSetupRunnable implements Runnable {
	final DesktopActivity activity;
	final int[] pageInfo;

	DeferredSetupRunnable(DesktopActivity desktopActivity, int[] pageInfo) {
		activity = desktopActivity;
		this.pageInfo = pageInfo;
	}

	@Override
	public void run() {
		activity.getWindow().getDecorView().post(new DesktopSetupTask(this));
	}
}
