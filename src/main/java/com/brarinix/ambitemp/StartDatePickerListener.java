/*
 * On click, shows a cancellable date picker preset to the activity's fromTime;
 * StartDateSetListener applies the chosen date and relabels the button.
 */
package com.brarinix.ambitemp;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import org.joda.time.format.DateTimeFormatter;

class StartDatePickerListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button button;
	final DateTimeFormatter range;

	StartDatePickerListener(HistoryActivity activity, Button button, DateTimeFormatter range) {
		this.activity = activity;
		this.button = button;
		this.range = range;
	}

	public void onClick(View view) {
		// Joda months run 1 to 12 and the picker's 0 to 11, hence minus one.
		DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new StartDateSetListener(this), this.activity.fromTime.getYear(), this.activity.fromTime.getMonthOfYear() - 1, this.activity.fromTime.getDayOfMonth());
		dialog.setCancelable(true);
		dialog.show();
	}
}
