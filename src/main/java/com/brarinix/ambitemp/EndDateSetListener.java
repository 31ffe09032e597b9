/*
 * Writes a picked date into the activity's toTime, keeping its time of day, and shows it on the
 * parent's button.
 */
package com.brarinix.ambitemp;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EndDatePickerListener parent;

	EndDateSetListener(EndDatePickerListener parent) {
		this.parent = parent;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		// Setting the day last matters: withDayOfMonth(31) while still in February would throw.
		this.parent.activity.toTime = this.parent.activity.toTime.withYear(year).withMonthOfYear(month + 1).withDayOfMonth(day);
		this.parent.button.setText(this.parent.range.print(this.parent.activity.toTime));
	}
}
