package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.brarinix.ambitemp.free.R;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends android.support.v7.app.AppCompatActivity {

	LocalDateTime fromTime;
	LocalDateTime toTime;

	/**
	 * Displays the info messages to the history page
	 */
	private void showMessage(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", null);
		builder.show();
	}

	/**
	 * Creates the CSV file named after the selected range and writes the temperature readings to it.
	 * If this is not for sharing, the file goes to /AmbiTemp on the external storage and a Toast is shown.
	 * If this is for sharing, the file goes to the app's external files directory and is offered via a chooser.
	 */
	final void exportCsv(List<Reading> readings, boolean isCelsius, boolean isShare) {

		// Nothing is written and no message is shown for a null or empty list.
		if (readings == null || readings.isEmpty()) {
			return;
		}

		// The filename is both range ends as yyyyMMddHHmm joined by a dash: two 12-digit stamps
		// followed by .csv.
		DateTimeFormatter format = DateTimeFormat.forPattern("yyyyMMddHHmm");
		String timestamp = format.print(fromTime) + "-" + format.print(toTime);
		String filename = timestamp + ".csv";
		File file;

		if (!isShare) {
			file = new File(Environment.getExternalStorageDirectory(), "/AmbiTemp");
		}
		else {
			file = getExternalFilesDir(null);
		}

		// If the folder cannot be made, FileWriter below throws and the export stops with a
		// warning.
		file.mkdirs();
		file = new File(file, filename);

		// This stays true on any IOException, which then shows a warning and suppresses both the
		// share chooser and the success Toast.
		boolean hasErrors = true;

		try (FileWriter csv = new FileWriter(file)) {
			// The same variable is reused with a second-resolution pattern for each row.
			format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

			csv.write("Datetime,Temperature" + "\n");

			for (Reading reading : readings) {
				// Each row quotes both fields, and the temperature text carries its unit.
				csv.write(String.format("\"%s\",\"%s\"\n", format.print(reading.time), Units.formatTemperatureWithUnit(reading.value, isCelsius, false)));
			}

			csv.close();
			hasErrors = false;
		}
		catch (IOException e) {
			showMessage("Warning", getString(R.string.text_error_write));
		}

		if (!hasErrors) {
			if (isShare) {
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				share.setType("text/csv");
				startActivityForResult(Intent.createChooser(share, getResources().getText(R.string.title_activity_history)), 1);
			}
			else {
				// show a Toast to indicate that file writing to SD card was successful
				Toast.makeText(HistoryActivity.this, getString(R.string.text_export_success), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Makes sure all the required preconditions for exporting the data are fulfilled
	 */
	final void prepareExport(boolean isCelsius, boolean isShare) {

		// A positive result from fromTime.compareTo(toTime) shows the time warning and loads nothing.
		if (fromTime.compareTo(toTime) > 0) {
			showMessage("Warning", getString(R.string.text_error_time));
		}
		else {
			List<Reading> readings = new ArrayList<Reading>();
			//NOTE: As readings are stored in per minute increments, if the user set the start date to a value between hours/minutes, there may be an inconsistency with the temps recorded per minute
			// Example: if user sets a 'from' timestamp as 12:00:31 PM, the readings will/should start from 12:01 PM.
			long startTime = (fromTime.toDateTime().getMillis() / 60000 + 1) * 60000; // round the 'from' value to next minute
			// Worked example in ms: a from value of 90,500 gives (1 + 1) * 60,000 = 120,000, and a
			// to value of 179,999 gives 2 * 60,000 = 120,000. The start always moves forward a
			// whole minute, so exactly 120,000 becomes 180,000.
			long endTime = (toTime.toDateTime().getMillis() / 60000) * 60000; // round off the 'to' value to previous minute
			MainService.temperatureHistory.loadRange(startTime, endTime, readings, false);

			// Checks run in this order: no readings, then no mounted storage, then share or
			// confirm.
			if (readings.isEmpty()) {
				showMessage("Warning", getString(R.string.text_error_count));
			}
			else if (!isSdCardMounted()) {
				showMessage("Warning", getString(R.string.text_error_sd));
			}
			else if (isShare) {
				// Sharing writes immediately. Only the plain export asks for confirmation first.
				exportCsv(readings, isCelsius, true);
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.title_export_confirm));
				builder.setMessage(getString(R.string.text_export_confirm));
				builder.setCancelable(true);
				builder.setNegativeButton("Cancel", null);
				// The loaded readings and the chosen unit travel with the confirm listener.
				builder.setPositiveButton("Confirm", new ExportConfirmListener(this, readings, isCelsius));
				builder.show();
			}
		}
	}

	/**
	 * Checks if the SD card is detected/mounted
	 */
	private boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();

		return Environment.MEDIA_MOUNTED.equals(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int textColor;

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			boolean isThemeLight = extras.getBoolean("isThemeLight");

			if (isThemeLight) {
				setTheme(R.style.Light);
				textColor = Color.BLACK;
			}
			else {
				setTheme(R.style.Dark);
				textColor = Color.WHITE;
			}
		}
		else {
			textColor = Color.WHITE;
			setTheme(R.style.Dark);
		}

		setResult(RESULT_CANCELED);

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_history);

		// White text marks the dark theme here, so it gets spinner_item. The light theme gets
		// spinner_item_light.
		int textViewResourceId = textColor == Color.WHITE ? R.layout.spinner_item : R.layout.spinner_item_light;

		Spinner spinnerTemp = (Spinner) findViewById(R.id.spinner_unit);
		// Create an ArrayAdapter with the temperature units and a spinner layout matching the theme
		ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(this, textViewResourceId);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arrayAdapter.add(getString(R.string.unit_C));
		arrayAdapter.add(getString(R.string.unit_F));
		spinnerTemp.setAdapter(arrayAdapter);

		// Position 0 is the Celsius entry added first, so Celsius is the default.
		spinnerTemp.setSelection(0);

		// default range ends now and starts one day earlier
		fromTime = new LocalDateTime();
		toTime = fromTime;
		fromTime = toTime.minusDays(1);

		DateTimeFormatter timeFormat;

		if (DateFormat.is24HourFormat(this)) {
			timeFormat = DateTimeFormat.forPattern("HH:mm");
		}
		else {
			timeFormat = DateTimeFormat.forPattern("h:mma");
		}

		// This is built from the device's own date pattern, so the date buttons follow the
		// locale's order.
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(this);
		String datePattern = dateFormat.toLocalizedPattern();

		DateTimeFormatter format = DateTimeFormat.forPattern("E, " + datePattern);

		// These local Buttons shadow the fromTime and toTime fields, so field access below needs
		// "this".
		Button fromDate = (Button) findViewById(R.id.button_from_date);
		Button fromTime = (Button) findViewById(R.id.button_from_time);
		Button toDate = (Button) findViewById(R.id.button_to_date);
		Button toTime = (Button) findViewById(R.id.button_to_time);

		fromDate.setText(format.print(this.fromTime));
		fromTime.setText(timeFormat.print(this.fromTime));
		toDate.setText(format.print(this.toTime));
		toTime.setText(timeFormat.print(this.toTime));

		// Each picker gets the button it updates and the formatter used for its text.
		fromDate.setOnClickListener(new StartDatePickerListener(this, fromDate, format));
		toDate.setOnClickListener(new EndDatePickerListener(this, toDate, format));

		fromTime.setOnClickListener(new StartTimePickerListener(this, fromTime, timeFormat));
		toTime.setOnClickListener(new EndTimePickerListener(this, toTime, timeFormat));

		Button reset = (Button) findViewById(R.id.button_reset);
		reset.setOnClickListener(new ResetRangeListener(this, fromDate, format, fromTime, timeFormat, toDate, toTime, spinnerTemp));

		Button export = (Button) findViewById(R.id.button_export);
		export.setOnClickListener(new ExportListener(this, spinnerTemp));

		Button share = (Button) findViewById(R.id.button_share);
		share.setOnClickListener(new ShareListener(this, spinnerTemp));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled;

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
