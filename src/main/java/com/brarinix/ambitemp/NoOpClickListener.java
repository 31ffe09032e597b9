/*
 * Dialog button listener whose click does nothing itself, so pressing that button only lets the
 * dialog close as usual.
 */
package com.brarinix.ambitemp;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Do nothing
    }
}
