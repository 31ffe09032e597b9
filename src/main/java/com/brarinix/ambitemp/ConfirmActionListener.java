/*
 * Dialog button handler that opens the settings screen through the main activity, whichever button
 * was pressed.
 */
package com.brarinix.ambitemp;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmActionListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openSettings();
    }
}
