/*
 * Switches the settings to Celsius, reapplies them and sends UNIT_CHANGED to the service; a tap
 * when already Celsius does nothing.
 */
package com.brarinix.ambitemp;

import android.view.View;

class SetCelsiusListener implements View.OnClickListener {
	final SettingsItem row;

	SetCelsiusListener(SettingsItem row) {
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		if (!this.row.activity.settings.isCelsius) {
			this.row.activity.settings.isCelsius = true;
			row.activity.applySettings();
			this.row.activity.notifyService("com.brarinix.ambitemp.UNIT_CHANGED");
		}
	}
}
