/*
 * When run, dismisses the activity's progress dialog and finishes it, unless its isClose flag is
 * already set.
 */
package com.dralelix.collage.activity;

class FinishTimeoutRunnable implements Runnable {
	final FreeCollageActivity activity;

	FinishTimeoutRunnable(FreeCollageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isClose) {
			activity.dismissProcessDialog();
			activity.isClose = true;
			activity.finish();
		}
	}
}
