/*
 * Describes one row of the settings list and builds its view. The type, and for plain items the
 * title, pick the layout. Poll interval and chart rows get their own layouts, other items a
 * title-and-text layout, RadioBtn and CheckBox rows their own layouts, and any other type a
 * section layout. createView fills the view from the activity's settings and attaches listeners to
 * the radio buttons that change those settings.
 */
package com.brarinix.ambitemp;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brarinix.ambitemp.free.R;

class SettingsItem {
	final SettingsActivity activity;
	/**
	 * The shown label, also compared against string resources to choose the layout and behaviour.
	 */
	final String title;
	/**
	 * Text under the title; for radio rows it is the second button's label.
	 */
	final String summary;
	final RowType type;

    /**
     * Rows built without a type are plain Item rows.
     */
    SettingsItem(SettingsActivity activity, String title, String summary) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.type = RowType.Item;
    }

    SettingsItem(SettingsActivity activity, String title, String summary, RowType type) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.type = type;
    }

    /**
     * Inflates a new view on every call; nothing is reused.
     */
    final View createView(LayoutInflater inflater) {
        View view;
        // Titles match only if they came from the same string resources in the current locale.
        if (this.type == RowType.Item && this.title.equals(this.activity.getString(R.string.poll_interval))) {
            view = inflater.inflate(R.layout.list_item_interval, null);
        } else if (this.type == RowType.Item && this.title.equals(this.activity.getString(R.string.chart_config))) {
            view = inflater.inflate(R.layout.list_item_chart, null);
        } else if (this.type == RowType.Item) {
            view = inflater.inflate(R.layout.list_item, null);
        } else if (this.type == RowType.RadioBtn) {
            view = inflater.inflate(R.layout.list_radiobutton, null);
        } else if (this.type == RowType.CheckBox) {
            view = inflater.inflate(R.layout.list_checkbox, null);
        } else {
            // Header and any type not checked above get the section layout.
            view = inflater.inflate(R.layout.list_section, null);
        }

        if (view != null) {
            // A header shows only its title.
            if (this.type == RowType.Header) {
                ((TextView) view.findViewById(R.id.section_title)).setText(this.title);
            } else if (this.type == RowType.RadioBtn) {
                RadioButton firstButton = (RadioButton) view.findViewById(R.id.radio1);
                RadioButton secondButton = (RadioButton) view.findViewById(R.id.radio2);
                firstButton.setText(this.title);
                secondButton.setText(this.summary);
                // Every radio row whose second label is not theme_dark is treated as the Celsius/Fahrenheit
                // pair.
                if (!this.summary.equals(this.activity.getString(R.string.theme_dark))) {
                    // Celsius is the first button; the two are set opposite, so exactly one starts
                    // checked.
                    firstButton.setChecked(this.activity.settings.isCelsius);
                    firstButton.setOnClickListener(new SetCelsiusListener(this));
                    secondButton.setChecked(!this.activity.settings.isCelsius);
                    secondButton.setOnClickListener(new SetFahrenheitListener(this));
                } else {
                    // For the theme pair, the first button (titled light) is light and the
                    // second (theme_dark) is dark.
                    firstButton.setChecked(this.activity.settings.isThemeLight);
                    firstButton.setOnClickListener(new LightThemeListener(this));
                    secondButton.setChecked(!this.activity.settings.isThemeLight);
                    secondButton.setOnClickListener(new DarkThemeListener(this));
                }
            } else if (this.type == RowType.CheckBox) {
                // No listener is attached here, and a title matching no known resource leaves the
                // layout's default check state.
                CheckBox box = (CheckBox) view.findViewById(R.id.check);
                box.setText(this.title);
                if (this.title.equals(this.activity.getString(R.string.another_unit))) {
                    box.setChecked(this.activity.settings.showAnotherUnit);
                } else if (this.title.equals(this.activity.getString(R.string.min_max))) {
                    box.setChecked(this.activity.settings.showMinMax);
                } else if (this.title.equals(this.activity.getString(R.string.run_in_bg))) {
                    // Units.isAvailable always returns false, so this box is always shown
                    // unchecked whatever runInBG holds.
                    if (Units.isAvailable()) {
                        box.setChecked(this.activity.settings.runInBG);
                    } else {
                        box.setChecked(false);
                    }
                }
            } else {
                // Plain rows: the title in the activity's text colour, then text chosen by title.
                TextView titleView = (TextView) view.findViewById(R.id.title);
                titleView.setText(this.title);
                titleView.setTextColor(this.activity.textColor);
                TextView textView = (TextView) view.findViewById(R.id.text);
                if (this.title.equals(this.activity.getString(R.string.poll_interval))) {
                    // Since isAvailable is false, the interval always reads "never" rather than
                    // the formatted refreshInterval.
                    if (Units.isAvailable()) {
                        textView.setText(Units.formatDuration(this.activity.settings.refreshInterval));
                    } else {
                        textView.setText(R.string.never);
                    }
                    textView.setTextColor(this.activity.textColor);
                } else if (this.title.equals(this.activity.getString(R.string.chart_config))) {
                    // The chart row always shows chart_config2 as its text.
                    textView.setText(this.activity.getString(R.string.chart_config2));
                    textView.setTextColor(this.activity.textColor);
                } else {
                    // For Item rows with a non-empty summary, the ANT status for the title goes
                    // before the summary. The result is parsed as HTML, so tags in either part are
                    // rendered, while an empty summary shows with no status.
                    textView.setText(Html.fromHtml(this.type == RowType.Item && !this.summary.equals("")
                            ? this.activity.getAntStatus(this.title, true) + this.summary
                            : this.summary));
                    textView.setTextColor(this.activity.textColor);
                }
            }
        }
        return view;
    }
}
