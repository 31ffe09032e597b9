/*
 * Writes a picked hour and minute into the activity's fromTime and shows the result on the
 * parent's button.
 */
package com.brarinix.ambitemp;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final StartTimePickerListener parent;

	StartTimeSetListener(StartTimePickerListener parent) {
		this.parent = parent;
	}

	public void onTimeSet(TimePicker picker, int hour, int minute) {
		// The date, seconds and milliseconds of fromTime are kept.
		this.parent.activity.fromTime = this.parent.activity.fromTime.withHourOfDay(hour).withMinuteOfHour(minute);
		this.parent.button.setText(this.parent.range.print(this.parent.activity.fromTime));
	}
}
