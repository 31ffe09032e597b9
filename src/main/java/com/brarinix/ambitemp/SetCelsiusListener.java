package com.brarinix.ambitemp;

import android.view.View;

class SetCelsiusListener implements View.OnClickListener {
	final SettingsItem row;

	SetCelsiusListener(SettingsItem row) {
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		// Runs only when the unit actually flips, so a repeated click neither reapplies nor sends
		// UNIT_CHANGED.
		if (!this.row.activity.settings.celsius) {
			this.row.activity.settings.celsius = true;
			row.activity.applySettings();
			SettingsActivity.access$1500(this.row.activity, "com.brarinix.ambitemp.UNIT_CHANGED");
		}
	}
}
