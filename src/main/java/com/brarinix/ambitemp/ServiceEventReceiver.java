/*
 * Applies service broadcasts to the main activity. The three ANT status actions are stored as
 * antAction and trigger a redraw. REFRESH_START and REFRESH_STOP set refreshing and start or stop
 * the refresh animation. NEW_DATA copies the reading and its min/max extras into sensorState,
 * gives the history to the chart with animation, reloads display settings and redraws.
 * CHART_DATA_LOADED gives the chart the history without animation, and other actions are ignored.
 */
package com.brarinix.ambitemp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceEventReceiver extends BroadcastReceiver {
	final MainActivity activity;

	ServiceEventReceiver(MainActivity activity) {
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!action.equals("com.brarinix.ambitemp.ANT_PLUGIN_MISSING")
				&& !action.equals("com.brarinix.ambitemp.ANT_NOT_SUPPORTED")
				&& !action.equals("com.brarinix.ambitemp.ANT_SUPPORTED")) {
			// The flag is set before the animation starts, so the activity already sees the new
			// state.
			if (action.equals("com.brarinix.ambitemp.REFRESH_START")) {
				this.activity.refreshing = true;
				this.activity.startRefreshAnimation();
			} else if (action.equals("com.brarinix.ambitemp.REFRESH_STOP")) {
				this.activity.refreshing = false;
				this.activity.stopRefreshAnimation();
			} else if (action.equals("com.brarinix.ambitemp.NEW_DATA")) {
				// A missing extra reads as 0, apart from show_minmax, which keeps its current
				// value.
				this.activity.sensorState.value = intent.getDoubleExtra("value", 0.0D);
				this.activity.sensorState.valueTime = intent.getLongExtra("value_time", 0L);
				this.activity.sensorState.showMinMax = intent.getBooleanExtra("show_minmax", this.activity.sensorState.showMinMax);
				this.activity.sensorState.minValue = intent.getDoubleExtra("min_value", 0.0D);
				this.activity.sensorState.maxValue = intent.getDoubleExtra("max_value", 0.0D);
				// The chart and the history may be null. New readings animate the data; the initial
				// load in CHART_DATA_LOADED does not.
				if (this.activity.graphView.chartView != null && MainService.temperatureHistory != null) {
					this.activity.graphView.chartView.setData(MainService.temperatureHistory.samples, this.activity.prefs, this.activity.isLightTheme, true);
				}

				// Reloaded before graphView takes the new sensorState and redraws.
				this.activity.prefs.loadDisplaySettings();
				this.activity.graphView.setData(this.activity.sensorState);
				this.activity.graphView.invalidate();
			} else if (action.equals("com.brarinix.ambitemp.CHART_DATA_LOADED")) {
				if (this.activity.graphView.chartView != null) {
					// Only chartView is checked here, so temperatureHistory must already be set
					// when this action arrives.
					this.activity.graphView.chartView.setData(MainService.temperatureHistory.samples, this.activity.prefs, this.activity.isLightTheme, false);
				}

				this.activity.graphView.invalidate();
			}
		} else {
			// The action string itself is stored, then the graph is redrawn.
			this.activity.antAction = action;
			this.activity.graphView.invalidate();
		}
	}
}
