package com.brarinix.ambitemp;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import a.a.a.d.c;

class StartDatePickerListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button button;
	final c range;

	StartDatePickerListener(HistoryActivity activity, Button button, c range) {
		this.activity = activity;
		this.button = button;
		this.range = range;
	}

	public void onClick(View view) {
		// DatePickerDialog takes a zero-based month, so one is subtracted here and added back in
		// StartDateSetListener.
		DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new StartDateSetListener(this), this.activity.fromTime.e(), this.activity.fromTime.f() - 1, this.activity.fromTime.g());
		dialog.setCancelable(true);
		dialog.show();
	}
}
