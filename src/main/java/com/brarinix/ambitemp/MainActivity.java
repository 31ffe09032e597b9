package com.brarinix.ambitemp;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinix.ambitemp.free.R;

import org.joda.time.Instant;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

	AppSettings prefs; // current settings
	TempReading sensorState;
	TemperatureGraphView graphView;
	int textColor;
	/**
	 * Action passed on to the service; switched to ANT_PLUGIN_MISSING when the plugin is not installed.
	 */
	String antAction = "com.brarinix.ambitemp.ANT_SUPPORTED";

	boolean refreshing = false; // True if getting new data, False otherwise
	boolean exitPending = false; // True if the user hit first back already. Used when exiting the program
	boolean isLightTheme;

	private Toast exitToast;
	private Menu optionsMenu;

	private BroadcastReceiver refreshReceiver; // Receives the service broadcasts and handles updating UI

	@Override
	public void onBackPressed() {
		// if the app is available to run in background and background running is switched on...
		if (Units.isAvailable() && prefs.runInBG) {

			// ...just send the app to background
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			// Going home instead of finishing keeps onDestroy from running, so the service is not
			// stopped.
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		}
		else if (exitPending) { // if the double-back flag was already set by the user

			// stop the current toast, exit the app
			exitToast.cancel();

			// The toast cancelled above is the one shown by the first press, since exitToast is
			// built once and reused.
			super.onBackPressed();
			finish();
		}
		else { // else, if the double-back flag is just being set by the user, create the toast message and set the flag for 2 seconds.
			// if the user presses back button again within this time, the above case will run instead.
			exitPending = true;

			// inform the user that they can press back again to exit
			if (exitToast == null) {
				exitToast = Toast.makeText(this, R.string.action_exit_confirm, Toast.LENGTH_SHORT);
			}

			exitToast.show();

			// schedule a task to reset the double-back flag after 2 seconds
			new Handler().postDelayed(new ResetPendingTask(this), 2000);
		}
	}

	/**
	 * Updates the chart if its start time has already passed
	 */
	final void updateGraph() {
		// The update is skipped when graphView.chartView is null or when timestamp is 0 or less.
		if (graphView.chartView != null && graphView.chartView.timestamp > 0 && new Instant(graphView.chartView.timestamp).compareTo(new Instant(System.currentTimeMillis())) < 0) {
			graphView.chartView.setData(MainService.temperatureHistory.samples, prefs, isLightTheme, false);
		}
	}

	/**
	 * Starts the background service
	 */
	private void startMainService() {
		Intent service = new Intent(this, MainService.class);

		if (antAction.equals("com.brarinix.ambitemp.ANT_PLUGIN_MISSING")) {
			service.putExtra("com.brarinix.ambitemp.ANT_PLUGIN_MISSING", true);
		}

		startService(service);
	}

	/**
	 * Stops the background service and also cancels any notifications when running in background
	 */
	private void stopMainService() {
		stopService(new Intent(this, MainService.class));

		// Notifications are cleared only when background running is on. cancelAll removes every
		// notification this app posted.
		if (prefs.runInBG) {
			NotificationManager notifier = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notifier.cancelAll();
		}
	}

	/**
	 * Schedules refreshing data
	 */
	final void scheduleRefresh() {
		if (graphView != null) {
			// Cancelling first keeps at most one refresh pending, so repeated calls never stack.
			// 60,000 ms means the next refresh runs one minute later.
			cancelRefresh();
			graphView.postDelayed(refreshTask, 60000);
		}
	}

	private final Runnable refreshTask = new PeriodicRedrawTask(this);

	private void cancelRefresh() {
		if (graphView != null) {
			graphView.removeCallbacks(refreshTask);
		}
	}

	/**
	 * Creates and shows the AlertDialog for setting notifications parameters
	 */
	private void showNotifyDialog() {

		// if running in background is not enabled, alert user to enable it to enable notifications
		if (!prefs.runInBG) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.action_notify));
			builder.setMessage(R.string.text_not_inbg);
			builder.setNegativeButton("Cancel", null);
			// Settings is offered because notifications here depend on background running.
			builder.setPositiveButton("Go to Settings", new ConfirmActionListener(this));
			builder.show();
		}
		else {
			// Notify settings are reloaded each time, so the dialog shows the saved values.
			prefs.loadNotifySettings();

			// Instantiate an AlertDialog.Builder with its constructor
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.action_notify));

			// Inflate and set the layout for the dialog
			LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_notify, null);
			builder.setView(layout);

			((TextView) layout.findViewById(R.id.text_notify)).setTextColor(textColor);
			((TextView) layout.findViewById(R.id.text_notify_less)).setTextColor(textColor);
			((TextView) layout.findViewById(R.id.text_notify_greater)).setTextColor(textColor);
			((TextView) layout.findViewById(R.id.text_notify_sound)).setTextColor(textColor);
			((TextView) layout.findViewById(R.id.text_notify_vibrate)).setTextColor(textColor);

			TextView degree = (TextView) layout.findViewById(R.id.text_degree_less);
			degree.setTextColor(textColor);
			degree.setText("\u00B0" + Units.unitSymbol(prefs.isCelsius));

			degree = (TextView) layout.findViewById(R.id.text_degree_greater);
			degree.setTextColor(textColor);
			degree.setText("\u00B0" + Units.unitSymbol(prefs.isCelsius));

			int textViewResourceId = textColor == Color.WHITE ? R.layout.spinner_item : R.layout.spinner_item_light;

			// Before API 14 with the light theme, a white background keeps the black text
			// readable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && textColor != Color.WHITE) {
				layout.setBackgroundColor(Color.WHITE);
			}

			Spinner notifyType = (Spinner) layout.findViewById(R.id.notify_spinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.notify_type, textViewResourceId);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			notifyType.setAdapter(adapter);
			// The selection before editing is kept and handed to the save listener.
			final int initialSpinnerPosition = prefs.notifyType;
			notifyType.setSelection(initialSpinnerPosition);

			CheckBox sound = (CheckBox) layout.findViewById(R.id.cb_notify_sound);
			sound.setChecked(prefs.notifySound);
			CheckBox vibrate = (CheckBox) layout.findViewById(R.id.cb_notify_vibrate);
			vibrate.setChecked(prefs.notifyVibrate);
			int lower = -20; // minimum value for the notify thresholds, -20 C
			int upper = 60; // maximum value for the notify thresholds, 60 C

			if (!prefs.isCelsius) {
				// The cast drops any fraction. With the usual conversion, -20 and 60 become -4 and
				// 140.
				lower = (int) Units.toFahrenheit(lower);
				upper = (int) Units.toFahrenheit(upper);
			}

			Button less = (Button) layout.findViewById(R.id.button_notify_less);
			Button greater = (Button) layout.findViewById(R.id.button_notify_greater);

			// Tags 1 and 2 let the one shared listener tell the two buttons apart.
			less.setTag(1);
			greater.setTag(2);
			NumberEntryListener listener = new NumberEntryListener(this, this, lower, upper, greater, less);

			// show dots when no lower threshold is set
			String text = prefs.notifyTempLess == prefs.defaultMinTemp ? "" : Units.formatTemperatureWithUnit(prefs.notifyTempLess, prefs.isCelsius, false);

			if (!text.equals("")) {
				less.setText(text);
			}
			else {
				less.setText(getString(R.string.text_dots));
			}

			less.setOnClickListener(listener);

			// show dots when no upper threshold is set
			text = prefs.notifyTempGreater == prefs.defaultMaxTemp ? "" : Units.formatTemperatureWithUnit(prefs.notifyTempGreater, prefs.isCelsius, false);

			if (!text.equals("")) {
				greater.setText(text);
			}
			else {
				greater.setText(getString(R.string.text_dots));
			}

			greater.setOnClickListener(listener);

			// Add the buttons
			builder.setNegativeButton("Cancel", null);
			// Add action buttons
			builder.setPositiveButton("Save", new NoOpClickListener(this));

			// Create the AlertDialog
			final AlertDialog dialog = builder.create();
			dialog.show();
			// The real save handler is attached after show(), because getButton returns null
			// before then. A listener set this way also keeps the dialog open unless it dismisses
			// the dialog itself.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveSettingsListener(this, notifyType, sound, vibrate, less, greater, this, initialSpinnerPosition, dialog));
		}
	}

	private void openHistory() {
		Intent intent = new Intent(this, HistoryActivity.class);
		intent.putExtra("isThemeLight", isLightTheme);
		// All three screens use request code 1, which onActivityResult treats alike.
		startActivityForResult(intent, 1);
	}

	private void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		intent.putExtra("isThemeLight", isLightTheme);
		startActivityForResult(intent, 1);
	}

	final void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.putExtra("isThemeLight", isLightTheme);
		startActivityForResult(intent, 1);
	}

	final void startRefreshAnimation() {

		if (optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(R.id.action_refresh);

			if (item != null) {
				ImageView refresh = null;
				LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				if (!isLightTheme) {
					refresh = (ImageView) inflator.inflate(R.layout.menu_item_refresh, null);
				}
				else {
					refresh = (ImageView) inflator.inflate(R.layout.menu_item_refresh_light, null);
				}

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh);

				if (animation != null && refresh != null) {
					// The icon spins until stopRefreshAnimation removes the action view.
					animation.setRepeatCount(Animation.INFINITE);
					refresh.startAnimation(animation);
					MenuItemCompat.setActionView(item, refresh);
				}
			}
		}
	}

	final void stopRefreshAnimation() {
		// This is cleared here so a menu created later does not restart the animation.
		refreshing = false;

		if (optionsMenu != null) {
			MenuItem item = optionsMenu.findItem(R.id.action_refresh);

			if (item != null) {
				View view = MenuItemCompat.getActionView(item);

				if (view != null) {
					view.clearAnimation();
				}

				MenuItemCompat.setActionView(item, null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK reloads display settings and redraws. About and History start out as
		// RESULT_CANCELED.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			prefs.loadDisplaySettings();

			if (graphView.chartView != null) {
				graphView.chartView.setData(MainService.temperatureHistory.samples, prefs, isLightTheme, false);
			}

			graphView.invalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Load settings, such as display settings and the last temperature
		prefs = new AppSettings(this);
		prefs.loadDisplaySettings();
		prefs.loadTemp();
		isLightTheme = prefs.isThemeLight;
		textColor = Color.WHITE;

		if (isLightTheme) {
			setTheme(R.style.Light);
			textColor = Color.BLACK;
		}
		else {
			setTheme(R.style.Dark);
			textColor = Color.WHITE;
		}

		// The theme must be set before super.onCreate for it to apply.
		super.onCreate(savedInstanceState);
		getSupportActionBar().show();
		setContentView(R.layout.activity_main);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
		graphView = new TemperatureGraphView(this, this);

		// set the AmbiTemp font for the view's text
		Typeface symbolsfont = Typeface.createFromAsset(getAssets(), "fonts/therm.ttf");
		graphView.textPaint.setTypeface(symbolsfont);

		graphView.currentTemp = prefs.tempValue;
		graphView.lastUpdate = prefs.tempTime;

		layout.addView(graphView);

		// The chart is added after the main view, so it draws on top of it.
		if (graphView.chartView != null) {
			layout.addView(graphView.chartView); // display view: the chart
		}

		sensorState = new TempReading();

		// register receivers for the events to show UI state changes
		refreshReceiver = new ServiceEventReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brarinix.ambitemp.ANT_PLUGIN_MISSING");
		filter.addAction("com.brarinix.ambitemp.ANT_NOT_SUPPORTED");
		filter.addAction("com.brarinix.ambitemp.ANT_SUPPORTED");
		filter.addAction("com.brarinix.ambitemp.REFRESH_START");
		filter.addAction("com.brarinix.ambitemp.REFRESH_STOP");
		filter.addAction("com.brarinix.ambitemp.NEW_DATA");
		filter.addAction("com.brarinix.ambitemp.CHART_DATA_LOADED");
		// The receiver is registered here and unregistered in onDestroy, so events arrive even
		// while the activity is stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		optionsMenu = menu;
		MenuItem item = menu.findItem(R.id.action_notify);

		if (!Units.isAvailable()) {
			item.setVisible(false); // notify and history are hidden when not available
		}

		item = menu.findItem(R.id.action_history);

		if (!Units.isAvailable()) {
			item.setVisible(false);
		}

		if ((item = menu.findItem(R.id.action_refresh)) != null && isLightTheme) {
			item.setIcon(R.drawable.ic_action_refresh_light);
		}

		// The menu may be built after a refresh has begun, so the animation is started here too.
		if (refreshing) {
			startRefreshAnimation();
		}

		if (isLightTheme) {
			item = menu.findItem(R.id.action_overflow);

			if (item != null) {
				item.setIcon(R.drawable.ic_action_menu_light);
			}
		}

		return true;
	}

	@Override
	public void onDestroy() {
		// Stopping the service here ends it on any finish, including the Exit menu item.
		cancelRefresh();
		stopMainService();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {
		case R.id.action_settings:
			openSettings();
			break;
		case R.id.action_notify:
			showNotifyDialog();
			break;
		case R.id.action_history:
			openHistory();
			break;
		case R.id.action_about:
			openAbout();
			break;
		case R.id.action_exit:
			finish();
			break;
		case R.id.action_refresh:
			Intent i = new Intent(this, MainService.class);
			// Refresh is requested from the service through this action rather than done here.
			i.setAction("com.brarinix.ambitemp.REFRESH_DATA");
			startService(i);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onStart() {

		// This must be decided before startMainService, which reads antAction. Nothing here
		// switches it back.
		if (!prefs.isAntInstalled()) {
			antAction = "com.brarinix.ambitemp.ANT_PLUGIN_MISSING";
		}

		super.onStart();
		graphView.invalidate();
		startMainService();
		updateGraph();

		// A refresh is scheduled only once a reading time has been stored.
		if (graphView.lastUpdate > 0) {
			scheduleRefresh();
		}
	}

	@Override
	public void onStop() {
		// No refresh runs while stopped. onStart schedules it again.
		cancelRefresh();
		super.onStop();
	}
}
