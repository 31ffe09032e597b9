package com.brarinix.ambitemp;

import android.view.View;

class HideMinMaxListener implements View.OnClickListener {
    final SettingsItem row;

    HideMinMaxListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {

        // Selects the light theme; nothing happens when darkTheme is already false.
        if (this.row.activity.settings.darkTheme) {
            this.row.activity.settings.darkTheme = false;
            this.row.activity.applySettings();
        }
    }
}
