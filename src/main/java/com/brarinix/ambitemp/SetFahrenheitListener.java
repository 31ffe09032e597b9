package com.brarinix.ambitemp;

import android.view.View;

class SetFahrenheitListener implements View.OnClickListener {
    final SettingsItem row;

    SetFahrenheitListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {
    	// The flag is cleared before applySettings, so both the reapply and the UNIT_CHANGED call
    	// see Fahrenheit.
    	if (this.row.activity.settings.celsius) {
            this.row.activity.settings.celsius = false;
            this.row.activity.applySettings();
            SettingsActivity.access$1500(this.row.activity, "com.brarinix.ambitemp.UNIT_CHANGED");
    	}
    }
}
