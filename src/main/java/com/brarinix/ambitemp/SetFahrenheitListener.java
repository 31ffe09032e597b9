/*
 * Switches the settings to Fahrenheit, reapplies them and sends UNIT_CHANGED to the service; a tap
 * when already Fahrenheit does nothing.
 */
package com.brarinix.ambitemp;

import android.view.View;

class SetFahrenheitListener implements View.OnClickListener {
    final SettingsItem row;

    SetFahrenheitListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {
    	if (this.row.activity.settings.isCelsius) {
            this.row.activity.settings.isCelsius = false;
            this.row.activity.applySettings();
            this.row.activity.notifyService("com.brarinix.ambitemp.UNIT_CHANGED");
    	}
    }
}
