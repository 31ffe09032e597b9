/*
 * Starts an export of the history, passing whether the spinner's first entry is selected and false
 * as the second flag.
 */
package com.brarinix.ambitemp;

import android.view.View;
import android.widget.Spinner;

class ExportListener implements View.OnClickListener {
    final HistoryActivity activity;
    final Spinner spinner;

    ExportListener(HistoryActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    public void onClick(View view) {
        this.activity.prepareExport(this.spinner.getSelectedItemPosition() == 0, false);
    }
}
