package com.brarinix.ambitemp;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.brarinix.ambitemp.free.R;

/**
 * Called when the user accepts input for a temperature boundary edit text box.
 */
class ConvertClickListener implements DialogInterface.OnClickListener {
    final NumberEntryListener owner;
    final EditText input;
    final Button button;

    ConvertClickListener(NumberEntryListener owner, EditText input, Button button) {
        this.owner = owner;
        this.input = input;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Double value = Units.parseNumber(this.input.getText().toString());

        // If the input is not a number, show the placeholder on the button.
        if (value == null) {
            button.setText(owner.activity.getString(R.string.text_dots));
        } else {
            // Clamp the value and show it on the button.
            value = Units.clamp(value, owner.lowerBound, owner.upperBound);
            // Shown with one decimal, the same form the other button's text is parsed back from.
            button.setText(String.format("%.1f", value));

            // Clear the other temperature boundary if it conflicts with the new value, so that the
            // min does not exceed the max.
            if ((int) this.button.getTag() == 1) {
                String otherText = owner.greaterButton.getText().toString();
                if (!otherText.equals(owner.activity.getString(R.string.text_dots))) {
                    Double otherValue = Units.parseNumber(otherText);
                    if (otherValue != null && value >= otherValue) {
                        owner.greaterButton.setText(owner.activity.getString(R.string.text_dots));
                    }
                }
            } else {
                String otherText = owner.lessButton.getText().toString();
                if (!otherText.equals(owner.activity.getString(R.string.text_dots))) {
                    Double otherValue = Units.parseNumber(otherText);
                    if (otherValue != null && value <= otherValue) {
                        owner.lessButton.setText(owner.activity.getString(R.string.text_dots));
                    }
                }
            }
        }
    }
}
