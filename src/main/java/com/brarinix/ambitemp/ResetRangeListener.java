package com.brarinix.ambitemp;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import a.a.a.r;
import a.a.a.d.c;

class ResetRangeListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button startDateButton;
	final c dateFormat;
	final Button startTimeButton;
	final c timeFormat;
	final Button endDateButton;
	final Button endTimeButton;
	final Spinner periodSpinner;

	ResetRangeListener(HistoryActivity activity, Button startDateButton, c dateFormat, Button startTimeButton, c timeFormat, Button endDateButton, Button endTimeButton, Spinner periodSpinner) {
		this.activity = activity;
		this.startDateButton = startDateButton;
		this.dateFormat = dateFormat;
		this.startTimeButton = startTimeButton;
		this.timeFormat = timeFormat;
		this.endDateButton = endDateButton;
		this.endTimeButton = endTimeButton;
		this.periodSpinner = periodSpinner;
	}

	/**
	 * Restores the default range ending now. toTime must be set first because fromTime is derived
	 * from it. All four buttons are relabelled so they match the new range, and the period spinner
	 * returns to its first entry.
	 */
	public void onClick(View view) {
		this.activity.toTime = new r();
		this.activity.fromTime = this.activity.toTime.c(1);
		this.startDateButton.setText(this.dateFormat.a(this.activity.fromTime));
		this.startTimeButton.setText(this.timeFormat.a(this.activity.fromTime));
		this.endDateButton.setText(this.dateFormat.a(this.activity.toTime));
		this.endTimeButton.setText(this.timeFormat.a(this.activity.toTime));
		this.periodSpinner.setSelection(0);
	}
}
