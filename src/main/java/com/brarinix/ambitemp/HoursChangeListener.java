/*
 * Stores the hours picker's new value in the activity, where IntervalConfirmListener reads it when
 * OK is pressed.
 */
package com.brarinix.ambitemp;

import android.widget.NumberPicker;

class HoursChangeListener implements NumberPicker.OnValueChangeListener {
    final SettingsItemClickListener owner;

    HoursChangeListener(SettingsItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        owner.activity.pickedHours = newVal;
    }
}
