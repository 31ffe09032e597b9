/*
 * Stores the minutes picker's new value in the activity, where IntervalConfirmListener reads it
 * when OK is pressed.
 */
package com.brarinix.ambitemp;

import android.widget.NumberPicker;

class MinutesChangeListener implements NumberPicker.OnValueChangeListener {
    final SettingsItemClickListener owner;

    MinutesChangeListener(SettingsItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.activity.pickedMinutes = newVal;
    }
}
