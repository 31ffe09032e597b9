/*
 * Background service that connects to an ANT+ environment sensor through the plugin, keeps the
 * shared temperature history, and shows an ongoing notification. checkConnection starts a request,
 * AccessResultReceiver handles the answer, and DeviceStateReceiver and TemperatureDataReceiver
 * post later events through postRunnable. Attempts are counted in failureCount: the first three go
 * out at once, and after that scheduleRefresh arms RetryResetTask for the next interval. That task
 * clears the count and starts a new round. The helper tasks and receivers change this object's
 * package-private fields directly.
 */
package com.brarinix.ambitemp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.dsi.ant.plugins.antplus.pcc.AntPlusEnvironmentPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;
import com.brarinix.ambitemp.free.R;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MainService extends Service {

	AntPlusEnvironmentPcc pcc = null;
	private PccReleaseHandle releaseHandle = null;

	AppSettings settings;
	LocalBroadcastManager broadcastManager;
	Handler mainHandler;
	private Handler runHandler;

	/**
	 * Any value other than ANT_SUPPORTED stops checkConnection from trying and replaces the
	 * notification text.
	 */
	String statusAction = "com.brarinix.ambitemp.ANT_SUPPORTED";
	boolean enabled = false;
	private boolean firstStart = true;
	boolean useTemperatureIcon = false;
	TempReading sensorState;
	int failureCount = 0;
	/**
	 * Static so the graph view can read the loaded samples. It is created in onCreate only when
	 * Units.isAvailable() is true, so it can be null.
	 */
	static DataProvider temperatureHistory;

	boolean connecting = false;
	private NotificationCompat.Builder notificationBuilder;
	private boolean foreground = false;
	/**
	 * Each runnable is a single instance, so removeCallbacks cancels exactly the copy that was
	 * posted.
	 */
	final Runnable retryRunnable = new ConnectionCheckTask(this);
	private final Runnable timerRunnable = new RetryResetTask(this);
	final Runnable timeoutRunnable = new ConnectTimeoutTask(this);
	private DateTime nextRefreshTime = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Rebuilds the notification with id 1 from current state. The text is chosen in this order:
	 * missing plugin, unsupported hardware, connecting, next refresh time, then the default text.
	 */
	private void updateNotification() {
		notificationBuilder.setContentTitle("AmbiTemp");
		if (this.statusAction.equals("com.brarinix.ambitemp.ANT_PLUGIN_MISSING")) {
			notificationBuilder.setContentText(this.getString(R.string.text_not_installed));
		} else if (this.statusAction.equals("com.brarinix.ambitemp.ANT_NOT_SUPPORTED")) {
			notificationBuilder.setContentText(getString(R.string.unsupported_message));
		} else if (this.connecting) {
			notificationBuilder
					.setContentText(getString(R.string.text_connecting));
		} else if (this.nextRefreshTime != null) {
			DateTimeFormatter dateFormat;
			if (DateFormat.is24HourFormat(this)) {
				dateFormat = DateTimeFormat.forPattern("HH:mm");
			} else {
				// h is the 1 to 12 hour, so half past noon prints as 12:30PM.
				dateFormat = DateTimeFormat.forPattern("h:mma");
			}
			notificationBuilder.setContentText(getString(R.string.next_refresh)
					+ " " + dateFormat.print(nextRefreshTime));
		} else {
			notificationBuilder.setContentText(this.getString(R.string.text_notification));
		}

		if (!this.useTemperatureIcon) {
			notificationBuilder.setSmallIcon(R.drawable.ic_notification);
			notificationBuilder.setWhen(0L);
		} else {
			String resName;
			int resId;
			int temp;
			if (this.settings.isCelsius) {
				// Clamped to -20..60 before rounding so the icon name stays within that range (up
				// to 140 in Fahrenheit). Rounds to the nearest whole degree, so 21.5 gives 22 and
				// -3.7 gives -4.
				temp = (int) Math.floor(Units.clamp(this.sensorState.value, -20.0, 60.0) + 0.5);
			} else {
				// The clamp is applied in Celsius before conversion, so the range -20..60 becomes
				// -4..140. For example, 25.3 converts to 77.54; adding 0.5 gives 78.04, which
				// floors to 78 and the icon ic_stat_78.
				temp = (int) Math.floor(Units.toFahrenheit(Units.clamp(
						this.sensorState.value, -20.0, 60.0)) + 0.5);
			}
			// negative temperatures use icons named with a double underscore
			if (temp < 0) {
				resName = "ic_stat__" + String.format("%d", Math.abs(temp));
			} else {
				resName = "ic_stat_" + String.format("%d", temp);
			}
			resId = this.getResources().getIdentifier(resName, "drawable",
					this.getPackageName());

			// getIdentifier returns 0 when no drawable has that name, so a missing icon falls back
			// to the plain one.
			if (resId == 0) {
				notificationBuilder.setSmallIcon(R.drawable.ic_notification);
			} else {
				notificationBuilder.setSmallIcon(resId);
			}

			notificationBuilder.setWhen(this.sensorState.valueTime);
		}

		// The notification is silent while background refresh is off or awaitingFirst is set.
		// Every call sets that flag at the end, so only a call made after the flag is cleared
		// again can alert.
		if (!enabled || sensorState.awaitingFirst) {
			notificationBuilder.setSound(null);
			notificationBuilder.setVibrate(null);
		} else {
			settings.loadNotifySettings();
			// defaultMinTemp and defaultMaxTemp mean the threshold is not set
			if ((settings.notifyType == 1 || settings.notifyType == 2)
					&& ((settings.notifyTempLess != settings.defaultMinTemp & settings.notifyTempLess > this.sensorState.value) || (settings.notifyTempGreater != settings.defaultMaxTemp & settings.notifyTempGreater < this.sensorState.value))) {
				// Reached when notifyType is 1 or 2 and a set threshold is crossed, for example
				// notifyTempLess 5 with a reading of 3.2. The comparison is strict, so a reading
				// of exactly 5 does not alert.
				if (settings.notifySound) {
					notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				} else {
					notificationBuilder.setSound(null);
				}

				if (settings.notifyVibrate) {
					notificationBuilder.setVibrate(new long[]{0L, 800L});
				} else {
					notificationBuilder.setVibrate(null);
				}

				// Type 1 alerts once: it is switched to 0 and saved after firing, while type 2
				// keeps alerting on later readings.
				if (settings.notifyType == 1) {
					settings.notifyType = 0;
					settings.saveNotifySettings();
				}
			}
		}

		this.sensorState.awaitingFirst = true;

		Notification notif = notificationBuilder.build();
		notif.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		notif.flags |= Notification.FLAG_ONGOING_EVENT;
		// The first call makes the service foreground with startForeground. Later calls replace
		// the same id-1 notification through NotificationManager.
		if (foreground) {
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE))
					.notify(1, notif);
		} else {
			foreground = true;
			startForeground(1, notif);
		}
	}
	
	/**
	 * runHandler is created in onCreate on the main thread, so plugin callbacks posted here change
	 * service state on that thread.
	 */
	void postRunnable(Runnable runnable) {
		this.runHandler.post(runnable);
	}

	/**
	 * Arms RetryResetTask for the next refresh. With a saved reading time and no error, the delay
	 * counts from that reading. With interval 30 and a reading 12 minutes old, the delay is 18
	 * minutes (1,080,000 ms) and nextRefreshTime is the reading time plus 30. A reading 40 minutes
	 * old gives 0 ms and now. An error retry, or no saved time, waits the full interval from now.
	 * Period counts whole minutes only.
	 */
	void scheduleRefresh(boolean errorRetry) {
		if (enabled) {
			mainHandler.removeCallbacks(timerRunnable);

			settings.loadTemp();
			DateTime now = new DateTime();

			int nextMinutes;
			if (settings.tempTime > 0 && !errorRetry) {
				DateTime lastCheck = new DateTime(settings.tempTime);
				Period diff = new Period(
						lastCheck, now, PeriodType.minutes());
				int minutes = settings.refreshInterval - diff.getMinutes();

				if (minutes < 0) {
					nextMinutes = 0;
					this.nextRefreshTime = now;
				} else {
					nextMinutes = minutes;
					this.nextRefreshTime = lastCheck.plusMinutes(settings.refreshInterval);
				}

				nextMinutes *= 60 * 1000;
			} else {
				nextMinutes = settings.refreshInterval * 60 * 1000;
				this.nextRefreshTime = now.plusMinutes(settings.refreshInterval);
			}

			mainHandler.postDelayed(timerRunnable, nextMinutes);
			this.updateNotification();
		}
	}

	private void stopNotification() {
		if (foreground) {
			foreground = false;
			stopForeground(true);
		} else {
			((NotificationManager) this.getSystemService(NOTIFICATION_SERVICE))
					.cancel(1);
		}
	}

	final void refreshNow() {
		this.scheduleRefresh(false);
	}

	private void cancelScheduledRefresh() {
		mainHandler.removeCallbacks(timerRunnable);
		this.nextRefreshTime = null;
	}

	/**
	 * Acts only while ANT is supported and nothing is connected or connecting. Each call counts
	 * one attempt. Calls 1 to 3 start a request at once. The 4th and later arm the full-interval
	 * timer, or with background refresh off, only show a toast.
	 */
	final void checkConnection() {
		if (this.statusAction
				.equals("com.brarinix.ambitemp.ANT_SUPPORTED")
				&& this.sensorState.connectionState == ConnectionState.DISCONNECTED) {
			failureCount++;
			if (failureCount <= 3) {
				this.startConnecting();
			} else if (failureCount > 3) {
				if (this.enabled) {
					this.scheduleRefresh(true);
				} else {
					Toast.makeText(this,
							this.getString(R.string.text_connection_error),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Pending timeout and retry are cancelled first so neither fires after the link is released.
	 * REFRESH_STOP goes out only if an attempt was in progress.
	 */
	final void disconnect() {
		this.mainHandler.removeCallbacks(this.timeoutRunnable);
		this.mainHandler.removeCallbacks(this.retryRunnable);
		this.releaseAccess();

		if (this.connecting) {
			this.broadcastManager.sendBroadcast(new Intent(
					"com.brarinix.ambitemp.REFRESH_STOP"));
			this.connecting = false;
		}
	}

	/**
	 * If no access result arrives within 60 seconds, ConnectTimeoutTask disconnects. Any access
	 * result cancels that timeout.
	 */
	private void startConnecting() {
		// CONNECTING makes checkConnection skip further calls. The timeout is posted before
		// requestAccess, so even a request that never answers ends in ConnectTimeoutTask.
		this.sensorState.connectionState = ConnectionState.CONNECTING;
		this.mainHandler.postDelayed(timeoutRunnable, 60 * 1000);
		this.connecting = true;
		if (this.enabled) {
			this.updateNotification();
		}
		this.broadcastManager.sendBroadcast(new Intent(
				"com.brarinix.ambitemp.REFRESH_START"));
		releaseHandle = AntPlusEnvironmentPcc.requestAccess(this, 0, 0,
				new AccessResultReceiver(this), new DeviceStateReceiver(this));
	}

	final void subscribeTemperature() {
		pcc.subscribeTemperatureDataEvent(new TemperatureDataReceiver(this));
	}

	private void releaseAccess() {
		if (releaseHandle != null) {
			releaseHandle.close();
		}

		if (pcc != null) {
			pcc.releaseAccess();
			pcc = null;
		}

		this.sensorState.connectionState = ConnectionState.DISCONNECTED;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.broadcastManager = LocalBroadcastManager.getInstance(this);
		// Handler() binds to the calling thread's Looper, which in onCreate is the main thread, so
		// both handlers post there.
		this.mainHandler = new Handler();
		this.runHandler = new Handler();
		this.sensorState = new TempReading();
		this.settings = new AppSettings(this);
		this.notificationBuilder = new NotificationCompat.Builder(this);

		Intent i = new Intent(this, MainActivity.class);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
		this.notificationBuilder.setContentIntent(pendingIntent);
		// History exists only when Units.isAvailable(). It is reset, refilled from the saved
		// reading time when there is one, and then CHART_DATA_LOADED tells listeners it is ready.
		if (Units.isAvailable()) {
			this.settings.loadTemp();
			temperatureHistory = new DataProvider(this);
			temperatureHistory.reset();
			if (this.settings.tempTime > 0) {
				this.settings.loadDisplaySettings();
				temperatureHistory.loadSamples(this.settings.tempTime,
						this.settings.chartSize * 24);
			}
			Intent dataMessage = new Intent(
					"com.brarinix.ambitemp.CHART_DATA_LOADED");
			this.broadcastManager.sendBroadcast(dataMessage);
		}
	}

	@Override
	public void onDestroy() {
		if (this.enabled) {
			this.cancelScheduledRefresh();
			this.stopNotification();
		}
		if (temperatureHistory != null) {
			temperatureHistory.stop();
		}
		this.disconnect();
		super.onDestroy();
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent restartService = new Intent(this, ServiceActivity.class);
		restartService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(restartService);
	}

	/**
	 * Each start re-reads settings; background mode needs both runInBG and Units.isAvailable(). A
	 * start with no action applies that mode. UNIT_CHANGED redraws the notification,
	 * INTERVAL_CHANGED reschedules from the last reading, and REFRESH_DATA starts a new round of
	 * attempts.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.settings.loadDisplaySettings();
		this.enabled = this.settings.runInBG && Units.isAvailable();

		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		if (action == null) {
			if (intent != null) {
				if (intent.getBooleanExtra("com.brarinix.ambitemp.ANT_PLUGIN_MISSING",
						false)) {
					this.statusAction = "com.brarinix.ambitemp.ANT_PLUGIN_MISSING";
				}
			}

			if (this.enabled) {
				// A later plain start with no refresh pending schedules one; the very first start
				// connects instead, below.
				if (this.nextRefreshTime == null && !this.firstStart) {
					this.refreshNow();
				}
				this.updateNotification();
			} else {
				this.cancelScheduledRefresh();
				this.stopNotification();
			}

			if (this.firstStart) {
				this.firstStart = false;
				this.checkConnection();
			}
		} else if (action
				.equals("com.brarinix.ambitemp.UNIT_CHANGED")) {
			if (this.enabled) {
				this.updateNotification();
			}
		} else if (action
				.equals("com.brarinix.ambitemp.INTERVAL_CHANGED")) {
			if (this.enabled) {
				this.refreshNow();
				this.updateNotification();
			}
		} else if (action
				.equals("com.brarinix.ambitemp.REFRESH_DATA")) {
			// A manual refresh acts only once the three attempts are used up, or with the
			// temperature icon on. It then cancels the timer, resets the count and tries again.
			if (this.failureCount > 3 || this.useTemperatureIcon) {
				cancelScheduledRefresh();
				this.failureCount = 0;
				this.checkConnection();
			}
		}

		// START_REDELIVER_INTENT has the system restart a killed service with the last intent it
		// was given.
		return START_REDELIVER_INTENT;
	}
}
