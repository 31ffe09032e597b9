/*
 * Validates and saves the notification settings dialog when its save button is clicked. If the
 * spinner is past its first position and either both checkboxes are unchecked or both temperature
 * buttons still show the placeholder, it shows an error dialog and leaves the settings dialog
 * open. Otherwise it compares each control with activity.prefs, copies over only the values that
 * differ, and persists them once if anything changed before dismissing the dialog.
 */
package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.brarinix.ambitemp.free.R;

class SaveSettingsListener implements View.OnClickListener {
    final MainActivity activity;
    final Spinner spinner;
    final CheckBox alertCheckBox;
    final CheckBox notifyCheckBox;
    final Button minButton;
    final Button maxButton;
    final Context context;
    final int initialSpinnerPosition;
    final AlertDialog dialog;

    SaveSettingsListener(MainActivity activity, Spinner spinner, CheckBox alertCheckBox, CheckBox notifyCheckBox, Button minButton, Button maxButton, Context context, int initialSpinnerPosition, AlertDialog dialog) {
        this.activity = activity;
        this.spinner = spinner;
        this.alertCheckBox = alertCheckBox;
        this.notifyCheckBox = notifyCheckBox;
        this.minButton = minButton;
        this.maxButton = maxButton;
        this.context = context;
        this.initialSpinnerPosition = initialSpinnerPosition;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        // If no options are selected for alert or notifications, don't allow saving.
        String errorMessage = "";

        // Both checks apply only when the spinner is past its first position; at position 0 any
        // checkbox or boundary combination is accepted.
        if (spinner.getSelectedItemPosition() > 0 && !alertCheckBox.isChecked() && !notifyCheckBox.isChecked()) {
            errorMessage = activity.getString(R.string.text_notify_no_alert);
        } else if (spinner.getSelectedItemPosition() > 0 && minButton.getText().equals(activity.getString(R.string.text_dots)) && maxButton.getText().equals(activity.getString(R.string.text_dots))) {
            errorMessage = activity.getString(R.string.text_notify_no_value);
        }

        if (!errorMessage.equals("")) {
            AlertDialog.Builder notificationNotSetDialog = new AlertDialog.Builder(this.context);
            notificationNotSetDialog.setMessage(errorMessage)
                    .setPositiveButton("OK", new OkClickListener(this));
            // The error dialog opens over the settings dialog, which stays open so the user can
            // correct the input.
            notificationNotSetDialog.show();
        } else {
            boolean anyChanges = false;

            // Save Alert Mode if it changed
            if (initialSpinnerPosition != spinner.getSelectedItemPosition()) {
                // The spinner index itself is stored as the notify type.
                activity.prefs.notifyType = spinner.getSelectedItemPosition();
                anyChanges = true;
            }

            // Save Alert Enabled if it changed
            if (alertCheckBox.isChecked() != activity.prefs.notifySound) {
                activity.prefs.notifySound = alertCheckBox.isChecked();
                anyChanges = true;
            }

            // Save Notify Enabled if it changed
            if (notifyCheckBox.isChecked() != activity.prefs.notifyVibrate) {
                activity.prefs.notifyVibrate = notifyCheckBox.isChecked();
                anyChanges = true;
            }

            // Save Min Temp if it changed; -999 marks an unset minimum
            Double x;
            String minString = minButton.getText().toString();
            if (minString.equals(activity.getString(R.string.text_dots))) {
                x = activity.prefs.defaultMinTemp;
            } else {
                x = Units.parseNumber(minString);
                if (x == null) {
                    x = activity.prefs.defaultMinTemp;
                } else {
                    // Fahrenheit text is first converted with Units.toCelsius, and the result is
                    // formatted to one decimal and parsed back, so the stored value is rounded;
                    // for example, a value of 21.47 is stored as 21.5.
                    x = Units.parseNumber(String.format("%.1f", activity.prefs.isCelsius ? x : Units.toCelsius(x)));
                    if (x == null) {
                        x = activity.prefs.defaultMinTemp;
                    }
                }
            }
            // Only a value that differs from the stored boundary sets anyChanges, so an unchanged
            // or still-unset minimum causes no save.
            if (x != activity.prefs.notifyTempLess) {
                activity.prefs.notifyTempLess = x;
                anyChanges = true;
            }

            // Save Max Temp if it changed; 999 marks an unset maximum
            String maxString = maxButton.getText().toString();
            if (maxString.equals(activity.getString(R.string.text_dots))) {
                x = activity.prefs.defaultMaxTemp;
            } else {
                x = Units.parseNumber(maxString);
                if (x == null) {
                    x = activity.prefs.defaultMaxTemp;
                } else {
                    // Uses the same Celsius conversion and one-decimal rounding as the minimum,
                    // with the default maximum as the fallback for unparseable text.
                    x = Units.parseNumber(String.format("%.1f", activity.prefs.isCelsius ? x : Units.toCelsius(x)));
                    if (x == null) {
                        x = activity.prefs.defaultMaxTemp;
                    }
                }
            }
            if (x != activity.prefs.notifyTempGreater) {
                activity.prefs.notifyTempGreater = x;
                anyChanges = true;
            }

            // Apply settings if anything has changed
            if (anyChanges) {
                // All notify settings are written in one call, skipped when every control matched
                // the stored preferences.
                activity.prefs.saveNotifySettings();
            }
            // Reached only on the valid path, so a failed validation never closes the settings
            // dialog.
            dialog.dismiss();
        }
    }
}
