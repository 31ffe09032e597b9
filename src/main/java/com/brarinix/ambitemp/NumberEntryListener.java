/*
 * Shows a dialog for typing a number when a number button is clicked. A single-line field is
 * prefilled with the button's text unless the button shows the text_dots placeholder. The field is
 * watched by a NumericInputWatcher, which receives this listener and so the bounds and both
 * buttons. OK passes the field and the tapped button to ConvertClickListener, and Cancel only
 * closes the dialog.
 */
package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brarinix.ambitemp.free.R;

class NumberEntryListener implements View.OnClickListener {
    final MainActivity activity;
    final Context context;
    final int lowerBound;
    final int upperBound;
    final Button greaterButton;
    final Button lessButton;

    NumberEntryListener(MainActivity activity, Context context, int lowerBound, int upperBound, Button greaterButton, Button lessButton) {
        this.activity = activity;
        this.context = context;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.greaterButton = greaterButton;
        this.lessButton = lessButton;
    }

    public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setMessage(R.string.text_notify_input_num);
		// The clicked view must be a Button, since its text seeds the field.
		Button button = (Button)view;
		EditText editText = new EditText(this.context);
		editText.setSingleLine();
		// setRawInputType only selects the phone keypad; it does not limit what may be typed.
		editText.setRawInputType(InputType.TYPE_CLASS_PHONE);
		String text = button.getText().toString();
		// With the placeholder shown, the field starts empty; otherwise all its text is selected,
		// so typing replaces it.
		if(!text.equals(this.activity.getString(R.string.text_dots))) {
			editText.setText(text);
			editText.setSelection(0, text.length());
		}

		// The watcher sees every edit to the field.
		editText.addTextChangedListener(new NumericInputWatcher(this, editText));
		FrameLayout layout = new FrameLayout(this.context);
		// The width is then overwritten below.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// 16 dp bottom margin in pixels, e.g. 32 px at density 2.
		params.bottomMargin = Math.round(16.0F * this.context.getResources().getDisplayMetrics().density);
		// A 120 dp wide field, e.g. 240 px at density 2.
		params.width = Math.round(120.0F * this.context.getResources().getDisplayMetrics().density);
		// Centres the narrow field in the frame.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		editText.setLayoutParams(params);
		layout.addView(editText);
		builder.setView(layout);
		builder.setNegativeButton("Cancel", null);
		// The field and the tapped button go to ConvertClickListener along with this listener.
		builder.setPositiveButton("OK", new ConvertClickListener(this, editText, button));
		builder.show();
    }
}
