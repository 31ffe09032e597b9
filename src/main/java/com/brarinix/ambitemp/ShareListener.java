/*
 * Starts an export like ExportListener but with true as the second flag, passing whether the
 * spinner's first entry is selected.
 */
package com.brarinix.ambitemp;

import android.view.View;
import android.widget.Spinner;

class ShareListener implements View.OnClickListener {
	final HistoryActivity activity;
	final Spinner spinner;

	ShareListener(HistoryActivity activity, Spinner spinner) {
		this.activity = activity;
		this.spinner = spinner;
	}

	public void onClick(View view) {
		this.activity.prepareExport(this.spinner.getSelectedItemPosition() == 0, true);
	}
}
