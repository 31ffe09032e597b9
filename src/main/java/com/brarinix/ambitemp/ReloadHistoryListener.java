package com.brarinix.ambitemp;

import android.content.DialogInterface;

import java.util.List;

class ReloadHistoryListener implements DialogInterface.OnClickListener {
	final HistoryActivity activity;
	final List items;
	final boolean flag;

	ReloadHistoryListener(HistoryActivity activity, List items, boolean flag) {
		this.activity = activity;
		this.items = items;
		this.flag = flag;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Ignores which dialog button was pressed; always exports the stored items with false.
		this.activity.exportCsv(this.items, this.flag, false);
	}
}
