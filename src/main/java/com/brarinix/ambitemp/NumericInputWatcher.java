package com.brarinix.ambitemp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Watches input into the temperature boundary edit text boxes to ensure it is numeric. If the user
 * attempts to input a non-numeric character, it is ignored. Also ensures that a maximum of one
 * decimal and three integer digits are provided.
 */
class NumericInputWatcher implements TextWatcher {
    final NumberEntryListener owner;
    final EditText editText;
    private final Pattern pattern;
    private String savedText;
    private int selectionStart;
    private int selectionEnd;
    private boolean restoring;

    NumericInputWatcher(NumberEntryListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
        // Allows an optional minus, up to three integer digits with no leading zero, then one
        // separator and at most one decimal. For example "-12.5", "0." and "" match, while "012"
        // and "1234" do not.
        String pattern = String.format("^-?(0?||([1-9]\\d{0,2}))([%s]\\d?)?$", Units.decimalSeparator());
        this.pattern = Pattern.compile(pattern);
        savedText = null;
        restoring = false;
    }

    private boolean isValidInput(CharSequence text) {
        return pattern.matcher(text).matches();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // If input is not valid, reset to last valid state.
        if (!isValidInput(editable)) {
            // setText calls beforeTextChanged again; the flag keeps that call from overwriting the
            // selection saved before the rejected edit.
            restoring = true;
            try {
                editText.setText(savedText);
            } finally {
                restoring = false;
            }
            // Puts the cursor back where it was before the rejected keystroke.
            editText.setSelection(this.selectionStart, this.selectionEnd);
        }
        savedText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing if this method was called as a result of this class restoring a saved state.
        if (!restoring) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
        }

        // Save the current text if it is valid, otherwise save an empty string.
        if (isValidInput(s)) {
            savedText = s.toString();
        } else {
            // If the text before the edit was already invalid, a rejected edit empties the box.
            savedText = "";
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
