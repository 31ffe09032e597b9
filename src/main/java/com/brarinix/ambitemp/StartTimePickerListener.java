/*
 * On click, shows a cancellable time picker preset to the activity's fromTime;
 * StartTimeSetListener applies the chosen time and relabels the button.
 */
package com.brarinix.ambitemp;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;

import org.joda.time.format.DateTimeFormatter;

class StartTimePickerListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button button;
	final DateTimeFormatter range;

	StartTimePickerListener(HistoryActivity activity, Button button, DateTimeFormatter range) {
		this.activity = activity;
		this.button = button;
		this.range = range;
	}

	public void onClick(View view) {
		// The last argument makes the dialog follow the device's 24-hour setting.
		TimePickerDialog dialog = new TimePickerDialog(view.getContext(), new StartTimeSetListener(this), this.activity.fromTime.getHourOfDay(), this.activity.fromTime.getMinuteOfHour(), DateFormat.is24HourFormat(view.getContext()));
		dialog.setCancelable(true);
		dialog.show();
	}
}
