/*
 * Click handler for a settings row that switches the shared display settings to the dark theme
 * through the row's activity, saving and redrawing only when the theme actually changes.
 */
package com.brarinix.ambitemp;

import android.view.View;

class DarkThemeListener implements View.OnClickListener {
    final SettingsItem row;

    DarkThemeListener(SettingsItem row) {
        this.row = row;
    }

    public void onClick(View view) {
        // Selects the dark theme; a repeated click skips applySettings.
        if (this.row.activity.settings.isThemeLight) {
            this.row.activity.settings.isThemeLight = false;
            this.row.activity.applySettings();
        }

    }
}
