package com.brarinix.ambitemp;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import a.a.a.d.c;

class StartTimePickerListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button button;
	final c range;

	StartTimePickerListener(HistoryActivity activity, Button button, c range) {
		this.activity = activity;
		this.button = button;
		this.range = range;
	}

	public void onClick(View view) {
		// Preset from fromTime, with the clock in 12- or 24-hour form per the device setting.
		// Unlike the date picker's month, no offset is needed.
		TimePickerDialog dialog = new TimePickerDialog(view.getContext(), new StartTimeSetListener(this), this.activity.fromTime.h(), this.activity.fromTime.i(), DateFormat.is24HourFormat(view.getContext()));
		dialog.setCancelable(true);
		dialog.show();
	}
}
