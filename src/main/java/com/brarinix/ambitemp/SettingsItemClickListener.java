/*
 * Dispatches clicks on settings rows by row type and title. Rows with a summary go to the
 * activity's onExternalSelect, check-box rows toggle and persist their setting, and two item rows
 * open dialogs for the refresh interval and the chart options. Dialog values pass through
 * HoursChangeListener, MinutesChangeListener, IntervalConfirmListener and
 * ChartConfigConfirmListener, which write back through this listener's activity field. Actions
 * gated on Units.isAvailable() show the activity's unavailable dialog when it returns false.
 */
package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.brarinix.ambitemp.free.R;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsActivity activity;

    SettingsItemClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        final SettingsItem item = (SettingsItem)parent.getItemAtPosition(position);

        if(item == null) return;

        // This branch is checked first, so any Item row with a non-empty summary goes to
        // onExternalSelect even if its title matches a dialog row below. The interval and chart
        // rows therefore reach their dialogs only with an empty summary, and summary must be
        // non-null for Item rows.
        if (item.type == RowType.Item && !item.summary.equals("")) {
            activity.onExternalSelect(item.title);
        } else if (item.type == RowType.CheckBox) {
            // The check box sits inside the clicked row view; a click anywhere on the row toggles
            // it, and the setting is then synced to its new state.
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);

            // Check-box rows are told apart by their title text; a check-box row matching none of
            // these titles does nothing.
            if (item.title.equals(activity.getString(R.string.run_in_bg))) {
                // When Units.isAvailable() is false, the box is left untouched and the unavailable
                // dialog appears.
                if (!Units.isAvailable()) {
                    activity.showUnavailableDialog();
                } else {
                    checkBox.toggle();
                    // Saves and calls notifyService with a null action only when the value
                    // actually changed.
                    if (activity.settings.runInBG != checkBox.isChecked()) {
                        activity.settings.runInBG = checkBox.isChecked();
                        activity.saveSettings();
                        activity.notifyService(null);
                    }
                }
            } else if (item.title.equals(activity.getString(R.string.min_max))) {
                checkBox.toggle();
                if (activity.settings.showMinMax != checkBox.isChecked()) {
                    activity.settings.showMinMax = checkBox.isChecked();
                    activity.saveSettings();
                }
            } else if (item.title.equals(activity.getString(R.string.another_unit))) {
                checkBox.toggle();
                if (activity.settings.showAnotherUnit != checkBox.isChecked()) {
                    activity.settings.showAnotherUnit = checkBox.isChecked();
                    activity.saveSettings();
                }
            }
        } else if (item.type == RowType.Item && item.title.equals(activity.getString(R.string.poll_interval))) {
            if (Units.isAvailable()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                final Context context = view.getContext();
                LayoutInflater inflater =
                        (LayoutInflater)context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                alert.setTitle(activity.getString(R.string.poll_interval_dialog));
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_number, null);
                TextView txtUnit1 = (TextView) layout.findViewById(R.id.num1_unit);
                txtUnit1.setTextColor(activity.textColor);
                txtUnit1.setText(activity.getString(R.string.hours));
                TextView txtUnit2 = (TextView) layout.findViewById(R.id.num2_unit);
                txtUnit2.setTextColor(activity.textColor);
                txtUnit2.setText(activity.getString(R.string.minutes));
                final NumberPicker number1 = (NumberPicker) layout.findViewById(R.id.num1);
                // Blocking descendant focus keeps the picker's text field from taking focus, so
                // values change by scrolling.
                number1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                number1.setMinValue(0);
                // Hours run 0 to 8 so the picker can reach the 480-minute maximum; picks above
                // 8:00, such as 8:30, are still possible and are handled by
                // IntervalConfirmListener.
                number1.setMaxValue(8);
                // Without wrapping, scrolling stops at the ends instead of jumping from 8 back to
                // 0.
                number1.setWrapSelectorWheel(false);
                // The shared picked values are seeded before the listeners attach, so OK without
                // moving a picker reproduces the current interval, e.g. 95 minutes gives 1 hour
                // and 35 minutes.
                activity.pickedHours = activity.settings.refreshInterval / 60;
                number1.setValue(activity.pickedHours);
                number1.setOnValueChangedListener(
                        new HoursChangeListener(this)
                );
                number1.setSelected(false);

                final NumberPicker number2 = (NumberPicker) layout.findViewById(R.id.num2);
                number2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                number2.setMinValue(0);
                number2.setMaxValue(59);
                number2.setWrapSelectorWheel(false);
                activity.pickedMinutes = activity.settings.refreshInterval % 60;
                number2.setValue(activity.pickedMinutes);
                number2.setOnValueChangedListener(
                        new MinutesChangeListener(this)
                );
                number2.setSelected(false);
                alert.setView(layout);

                alert.setPositiveButton("OK", new IntervalConfirmListener(this, context));
                // Cancel has no listener, so nothing is saved; the picked fields are reseeded the
                // next time the dialog opens.
                alert.setNegativeButton("Cancel", null);
                alert.show();
            } else {
                activity.showUnavailableDialog();
            }
        } else if (item.type == RowType.Item && item.title.equals(activity.getString(R.string.chart_config))) {
            if (Units.isAvailable()) {
                final Context context = view.getContext();
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle(context.getString(R.string.chart_config));
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_chart, null);
                alert.setView(layout);

                ((TextView)layout.findViewById(R.id.chart_type_text)).setTextColor(activity.textColor);
                ((TextView)layout.findViewById(R.id.chart_size_text)).setTextColor(activity.textColor);
                ((TextView)layout.findViewById(R.id.chart_vis_size_text)).setTextColor(activity.textColor);
                ((TextView)layout.findViewById(R.id.chart_smooth_text)).setTextColor(activity.textColor);

                int spinnerDropItem;
                // The spinner row layout follows the text color: spinner_item when the text is
                // white, spinner_item_light otherwise.
                if (activity.textColor == Color.WHITE) {
                    spinnerDropItem = R.layout.spinner_item;
                } else {
                    spinnerDropItem = R.layout.spinner_item_light;
                }

                // Before Ice Cream Sandwich, a non-white text color also gets a white dialog
                // background.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        && activity.textColor != Color.WHITE) {
                    layout.setBackgroundColor(Color.WHITE);
                }


                final Spinner cbType = (Spinner) layout.findViewById(R.id.chart_type_spinner);
                ArrayAdapter<CharSequence> adapterType = ArrayAdapter.createFromResource(context, R.array.chart_type, spinnerDropItem);
                adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cbType.setAdapter(adapterType);
                // The initial indexes are captured in final locals and passed to
                // ChartConfigConfirmListener, which writes a setting only when its spinner moved
                // away from them.
                final int chartTypeIndex = activity.settings.chartType;
                // chartType is used directly as the spinner position, relying on the 0..4 range
                // that saveDisplaySettings enforces.
                cbType.setSelection(chartTypeIndex);

                final Spinner cbSize = (Spinner)layout.findViewById(R.id.chart_size_spinner);
                ArrayAdapter<CharSequence> adapterSize = ArrayAdapter.createFromResource(context, R.array.chart_size, spinnerDropItem);
                adapterSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cbSize.setAdapter(adapterSize);
                // Days 1..7 map to positions 0..6, e.g. 3 days selects position 2.
                final int chartSizeIndex = activity.settings.chartSize - 1;
                cbSize.setSelection(chartSizeIndex);

                final Spinner cbVisSize = (Spinner) layout.findViewById(R.id.chart_vis_size_spinner);
                ArrayAdapter<CharSequence> adapterVisSize = ArrayAdapter.createFromResource(context, R.array.chart_vis_size, spinnerDropItem);
                adapterVisSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cbVisSize.setAdapter(adapterVisSize);
                final int chartVisSizeIndex;

                // This is the reverse of the mapping in ChartConfigConfirmListener; an unexpected
                // size falls back to position 2, the entry for 8.
                switch(activity.settings.chartViewSize) {
                    case 2: chartVisSizeIndex = 0; break;
                    case 4: chartVisSizeIndex = 1; break;
                    case 8: chartVisSizeIndex = 2; break;
                    case 16: chartVisSizeIndex = 3; break;
                    case 24: chartVisSizeIndex = 4; break;
                    default: chartVisSizeIndex = 2;
                }
                cbVisSize.setSelection(chartVisSizeIndex);

                final CheckBox chkSmooth = (CheckBox) layout.findViewById(R.id.chart_smooth);
                // Seeded from the current setting, which is the same value
                // ChartConfigConfirmListener compares the box against.
                chkSmooth.setChecked(activity.settings.isSmoothChart);

                alert.setPositiveButton("OK", new ChartConfigConfirmListener(
                        this, chartTypeIndex, cbType, chartSizeIndex,
                        cbSize, chartVisSizeIndex, cbVisSize, chkSmooth
                ));
                alert.setNegativeButton("Cancel", null);
                alert.show();
            } else {
                activity.showUnavailableDialog();
            }
        }
    }
}
