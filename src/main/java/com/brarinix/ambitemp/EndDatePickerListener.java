package com.brarinix.ambitemp;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import a.a.a.d.c;

class EndDatePickerListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Button button;
	final c range;

	EndDatePickerListener(HistoryActivity activity, Button button, c range) {
		this.activity = activity;
		this.button = button;
		this.range = range;
	}

	public void onClick(View view) {
		// DatePickerDialog takes a zero-based month, so one is subtracted here and added back in
		// EndDateSetListener.
		DatePickerDialog dialog = new DatePickerDialog(view.getContext(), new EndDateSetListener(this), this.activity.toTime.e(), this.activity.toTime.f() - 1, this.activity.toTime.g());
		dialog.setCancelable(true);
		dialog.show();
	}
}
