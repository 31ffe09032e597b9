package com.brarinix.ambitemp;

import android.view.View;

class LightThemeListener implements View.OnClickListener {
    final SettingsItem row;

    LightThemeListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {

        // Selects the light theme; nothing happens when isThemeLight is already true.
        if (!this.row.activity.settings.isThemeLight) {
            this.row.activity.settings.isThemeLight = true;
            this.row.activity.applySettings();
        }
    }
}
