/*
 * Runnable that clears the main activity's exitPending flag when run.
 */
package com.brarinix.ambitemp;

class ResetPendingTask implements Runnable {
	final MainActivity activity;

	ResetPendingTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.exitPending = false;
	}
}
