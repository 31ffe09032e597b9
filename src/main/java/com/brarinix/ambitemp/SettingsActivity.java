/*
 * Shows the settings screen as a list of header, radio, check box and action rows built from the
 * stored display settings. Row listeners change the settings object in place and call
 * applySettings, which saves it, reports RESULT_OK to the caller and redraws the list. The theme
 * comes from the launching intent's isThemeLight extra and must be applied before the layout is
 * inflated. The remaining methods serve the rows: starting the background service with an action,
 * building ANT+ status text, offering the full version and opening a component's store page.
 */
package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.brarinix.ambitemp.free.R;

import java.util.ArrayList;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * Loaded in onCreate and shared with the row listeners, which change its fields before calling
	 * applySettings.
	 */
	AppSettings settings;
	/**
	 * White for the dark theme and black for the light one, chosen in onCreate together with the
	 * theme.
	 */
	int textColor;
	int pickedHours;
	int pickedMinutes;

	/**
	 * Stores the display settings; RESULT_OK makes MainActivity reload and redraw on return.
	 */
	final void saveSettings() {
		settings.saveDisplaySettings();
		setResult(RESULT_OK);
	}

	/**
	 * Saves and redraws the list, so the radio rows show the new choice.
	 */
	final void applySettings() {
		saveSettings();
		((SettingsAdapter) ((ListView) findViewById(R.id.listSettings)).getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Starts the service with the given action; null is a plain start.
	 */
	final void notifyService(String action) {
		Intent intent = new Intent(this, MainService.class);
		intent.setAction(action);
		startService(intent);
	}

	/**
	 * Installed or required state of an ANT+ component, as HTML, with a line break when asked.
	 */
	final String getAntStatus(String title, boolean lineBreak) {
		return settings.getAntStatusHtml(title) + (lineBreak ? "<br/>" : "");
	}

	/**
	 * The free edition's answer to a paid feature: an offer of the full version.
	 */
	final void showUnavailableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.full_version));
		builder.setMessage(R.string.full_version_text);
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton(getString(R.string.full_version_buy), new OpenStoreListener(this));
		builder.show();
	}

	/**
	 * Opens the store page of the ANT+ component named by the row title.
	 */
	final void onExternalSelect(String title) {
		String antPackage = settings.getAntPackageName(title);

		// The market scheme opens the store app; with no handler for it, startActivity throws
		// ActivityNotFoundException and the same package is opened as an https page instead.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_urlpart) + antPackage)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + getString(R.string.store_urlpart) + antPackage)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Dark theme defaults; a missing extras bundle or a false isThemeLight keeps them.
		textColor = Color.WHITE;

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.getBoolean("isThemeLight")) {
			setTheme(R.style.Light);
			textColor = Color.BLACK;
		}
		else {
			setTheme(R.style.Dark);
		}

		// Stays the result unless saveSettings replaces it with RESULT_OK, so leaving without
		// changing anything reports a cancel.
		setResult(RESULT_CANCELED);

		// setTheme above has to run before super.onCreate and setContentView, or the views would
		// be inflated with the previous theme.
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_settings);

		// A fresh AppSettings read from storage, so the rows start from the saved values.
		settings = new AppSettings(this);
		settings.loadDisplaySettings();

		// Row order fixes the list positions the adapter and the item click listener see; the
		// headers split the display, background and ANT+ groups, and rows built without a RowType
		// take the constructor's default type.
		ArrayList<SettingsItem> items = new ArrayList<SettingsItem>();
		items.add(new SettingsItem(this, getString(R.string.settings_display), "", RowType.Header));
		items.add(new SettingsItem(this, getString(R.string.unit_C), getString(R.string.unit_F), RowType.RadioBtn));
		items.add(new SettingsItem(this, getString(R.string.theme_light), getString(R.string.theme_dark), RowType.RadioBtn));
		items.add(new SettingsItem(this, getString(R.string.another_unit), "", RowType.CheckBox));
		items.add(new SettingsItem(this, getString(R.string.min_max), "", RowType.CheckBox));
		items.add(new SettingsItem(this, getString(R.string.settings_background), "", RowType.Header));
		items.add(new SettingsItem(this, getString(R.string.run_in_bg), "", RowType.CheckBox));
		items.add(new SettingsItem(this, getString(R.string.poll_interval), ""));
		items.add(new SettingsItem(this, getString(R.string.chart_config), ""));
		items.add(new SettingsItem(this, getString(R.string.settings_ant), "", RowType.Header));
		// The three ANT+ rows carry the component titles that getAntStatus and onExternalSelect
		// use to look up a package.
		items.add(new SettingsItem(this, getString(R.string.ANTRadioService), getString(R.string.ANTRadioService_text)));
		items.add(new SettingsItem(this, getString(R.string.ANTPlugins), getString(R.string.ANTPlugins_text)));
		items.add(new SettingsItem(this, getString(R.string.ANTUSBService), getString(R.string.ANTUSBService_text)));

		ListView listView = (ListView) findViewById(R.id.listSettings);
		listView.setAdapter(new SettingsAdapter(this, this, items));
		listView.setOnItemClickListener(new SettingsItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;

		// The action bar's up arrow, enabled in onCreate, closes the screen like back; every other
		// item goes to the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
