/*
 * Writes a picked date into the activity's fromTime, keeping its time of day, and shows it on the
 * parent's button.
 */
package com.brarinix.ambitemp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final StartDatePickerListener parent;

	StartDateSetListener(StartDatePickerListener parent) {
		this.parent = parent;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// Setting the day last matters: withDayOfMonth(31) while still in February would throw.
		this.parent.activity.fromTime = this.parent.activity.fromTime.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
		this.parent.button.setText(this.parent.range.print(this.parent.activity.fromTime));
	}
}
