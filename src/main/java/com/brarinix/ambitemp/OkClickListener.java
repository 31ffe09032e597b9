/*
 * Positive-button listener for the settings error dialog; its click does nothing, so pressing OK
 * only closes that message.
 */
package com.brarinix.ambitemp;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    final SaveSettingsListener owner;

    OkClickListener(SaveSettingsListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Do nothing
    }
}
