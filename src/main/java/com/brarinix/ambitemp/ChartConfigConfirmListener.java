/*
 * Applies the chart dialog's OK click. Each spinner's current position is compared with the index
 * captured when the dialog opened, and changed values are written into the activity's settings.
 * The settings are saved once, and only if anything changed.
 */
package com.brarinix.ambitemp;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Spinner;

class ChartConfigConfirmListener implements DialogInterface.OnClickListener {
    final SettingsItemClickListener owner;
    final int typeIndex;
    final Spinner typeSpinner;
    final int sizeIndex;
    final Spinner sizeSpinner;
    final int visSizeIndex;
    final Spinner visSizeSpinner;
    final CheckBox smoothBox;

    ChartConfigConfirmListener(SettingsItemClickListener owner, int typeIndex, Spinner typeSpinner, int sizeIndex, Spinner sizeSpinner, int visSizeIndex, Spinner visSizeSpinner, CheckBox smoothBox) {
        this.owner = owner;
        this.typeIndex = typeIndex;
        this.typeSpinner = typeSpinner;
        this.sizeIndex = sizeIndex;
        this.sizeSpinner = sizeSpinner;
        this.visSizeIndex = visSizeIndex;
        this.visSizeSpinner = visSizeSpinner;
        this.smoothBox = smoothBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean isChanged = false;

        if (this.typeIndex != typeSpinner.getSelectedItemPosition()) {
            owner.activity.settings.chartType = typeSpinner.getSelectedItemPosition();
            isChanged = true;
        }

        if (sizeIndex != sizeSpinner.getSelectedItemPosition()) {
            // Size positions are zero-based, so position 2 means 3 days; the dialog built its
            // index as chartSize - 1.
            owner.activity.settings.chartSize = sizeSpinner.getSelectedItemPosition() + 1;
            isChanged = true;
        }

        if (visSizeIndex != visSizeSpinner.getSelectedItemPosition()) {
            // This position order must match the reverse switch in SettingsItemClickListener: 0 to
            // 2, 1 to 4, 2 to 8, 3 to 16, 4 to 24.
            switch(visSizeSpinner.getSelectedItemPosition()) {
                case 0: owner.activity.settings.chartViewSize = 2; break;
                case 1: owner.activity.settings.chartViewSize = 4; break;
                case 2: owner.activity.settings.chartViewSize = 8; break;
                case 3: owner.activity.settings.chartViewSize = 16; break;
                case 4: owner.activity.settings.chartViewSize = 24; break;
                default: owner.activity.settings.chartViewSize = 8;
            }
            isChanged = true;
        }
        // Compared with the live setting rather than a captured value, because the checkbox was
        // seeded from that setting.
        if (smoothBox.isChecked() != owner.activity.settings.isSmoothChart) {
            owner.activity.settings.isSmoothChart = smoothBox.isChecked();
            isChanged = true;
        }
        if (isChanged) {
            owner.activity.saveSettings();
        }
    }
}
