/*
 * Each run updates and redraws the main graph, then reposts itself to run again 60 seconds later.
 */
package com.brarinix.ambitemp;

class PeriodicRedrawTask implements Runnable {
	final MainActivity activity;

	PeriodicRedrawTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.updateGraph();
		this.activity.graphView.invalidate();
		this.activity.graphView.postDelayed(this, 60000L);
	}
}
