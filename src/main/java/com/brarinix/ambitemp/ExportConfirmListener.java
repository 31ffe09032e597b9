package com.brarinix.ambitemp;

import android.content.DialogInterface;

import java.util.List;

class ExportConfirmListener implements DialogInterface.OnClickListener {
	final HistoryActivity activity;
	final List items;
	final boolean isCelsius;

	ExportConfirmListener(HistoryActivity activity, List items, boolean isCelsius) {
		this.activity = activity;
		this.items = items;
		this.isCelsius = isCelsius;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Ignores which dialog button was pressed; always exports the stored items, not for sharing.
		this.activity.exportCsv(this.items, this.isCelsius, false);
	}
}
