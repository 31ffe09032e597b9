package com.brarinix.ambitemp;

import android.view.View;
import android.widget.Spinner;

class FullHistoryExportListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Spinner spinner;

	FullHistoryExportListener(HistoryActivity activity, Spinner spinner) {
		this.activity = activity;
		this.spinner = spinner;
	}

	public void onClick(View view) {
		// Same as the plain export except the last argument is true.
		this.activity.prepareExport(this.spinner.getSelectedItemPosition() == 0, true);
	}
}
