package com.brarinix.ambitemp;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

class ResetRangeListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button startDateButton;
	final DateTimeFormatter dateFormat;
	final Button startTimeButton;
	final DateTimeFormatter timeFormat;
	final Button endDateButton;
	final Button endTimeButton;
	final Spinner unitSpinner;

	ResetRangeListener(HistoryActivity activity, Button startDateButton, DateTimeFormatter dateFormat, Button startTimeButton, DateTimeFormatter timeFormat, Button endDateButton, Button endTimeButton, Spinner unitSpinner) {
		this.activity = activity;
		this.startDateButton = startDateButton;
		this.dateFormat = dateFormat;
		this.startTimeButton = startTimeButton;
		this.timeFormat = timeFormat;
		this.endDateButton = endDateButton;
		this.endTimeButton = endTimeButton;
		this.unitSpinner = unitSpinner;
	}

	/**
	 * Restores the default range ending now. toTime must be set first because fromTime is derived
	 * from it. All four buttons are relabelled so they match the new range, and the unit spinner
	 * returns to its first entry, Celsius.
	 */
	public void onClick(View view) {
		this.activity.toTime = new LocalDateTime();
		this.activity.fromTime = this.activity.toTime.minusDays(1);
		this.startDateButton.setText(this.dateFormat.print(this.activity.fromTime));
		this.startTimeButton.setText(this.timeFormat.print(this.activity.fromTime));
		this.endDateButton.setText(this.dateFormat.print(this.activity.toTime));
		this.endTimeButton.setText(this.timeFormat.print(this.activity.toTime));
		this.unitSpinner.setSelection(0);
	}
}
