package com.brarinix.ambitemp;

import android.view.View;

class ShowMinMaxListener implements View.OnClickListener {
    final SettingsItem row;

    ShowMinMaxListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {
        // Selects the dark theme; a repeated click skips applySettings.
        if (!this.row.activity.settings.darkTheme) {
            this.row.activity.settings.darkTheme = true;
            this.row.activity.applySettings();
        }

    }
}
