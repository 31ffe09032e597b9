/*
 * Writes a picked hour and minute into the activity's toTime and shows the result on the parent's
 * button.
 */
package com.brarinix.ambitemp;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final EndTimePickerListener parent;

	EndTimeSetListener(EndTimePickerListener parent) {
		this.parent = parent;
	}

	public void onTimeSet(TimePicker picker, int hour, int minute) {
		// The date, seconds and milliseconds of toTime are kept.
		this.parent.activity.toTime = this.parent.activity.toTime.withHourOfDay(hour).withMinuteOfHour(minute);
		this.parent.button.setText(this.parent.range.print(this.parent.activity.toTime));
	}
}
