package com.brarinix.ambitemp;

class PeriodicRedrawTask implements Runnable {
	final MainActivity activity;

	PeriodicRedrawTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.updateGraph();
		this.activity.chartView.invalidate();
		// Reposts itself every 60 seconds until removed from the queue.
		this.activity.chartView.postDelayed(this, 60000L);
	}
}
