package com.pelrovia.droid.app;

/**
 * Defers desktop setup by posting a DesktopSetupTask to the root view's queue, carrying the
 * location array along.
 */
class LocationRunnable implements Runnable {
	final DesktopActivity activity;
	final int[] location;

	LocationRunnable(DesktopActivity desktopActivity, int[] location) {
		activity = desktopActivity;
		this.location = location;
	}

	@Override
	public void run() {
		activity.getWindow().getDecorView().post(new DesktopSetupTask(this));
	}
}
