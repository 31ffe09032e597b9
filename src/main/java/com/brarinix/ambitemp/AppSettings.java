/*
 * Holds the app's display, chart, notification and last-temperature settings as public fields and
 * copies them to and from one private SharedPreferences file named by a string resource. Callers
 * change the fields directly, then call the matching save method. The load methods overwrite the
 * fields from storage, using the same defaults as the field initialisers. The save methods
 * range-check chart and notification fields before writing and commit with apply(). It also
 * reports whether three ANT service packages are installed, using the package manager.
 */
package com.brarinix.ambitemp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.brarinix.ambitemp.free.R;

class AppSettings {
    /**
     * Sentinel thresholds lie far outside the -20 to 60 range that saveNotifySettings accepts, and
     * they serve as the "no threshold" defaults for notifyTempLess and notifyTempGreater.
     */
    final double defaultMinTemp = -999.0;
    final double defaultMaxTemp = 999.0;
    private final Context context;
    private final SharedPreferences preferences;

    public AppSettings (Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getString(R.string.app_package), Context.MODE_PRIVATE);
    }

    /**
     * Static, so it works without an instance; returns the versionName of this app's own package,
     * or "?" when the package manager throws NameNotFoundException.
     */
    public static String getAppVersion(Context context) {
        String version = "?";
        try {
            String pkg = context.getPackageName();
            version = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing to do
        }
        return version;
    }

    // Display settings
    public boolean isCelsius = true;
    public boolean isThemeLight = false;
    public boolean showAnotherUnit = false;
    public boolean showMinMax = false;
    public boolean runInBG = false;
    public int refreshInterval = 5; // In minutes, max = 8 hours

    /**
     * The last reading and its epoch-millisecond time, persisted by saveTemp; 0 is also what
     * loadTemp yields when nothing was saved.
     */
    public long tempTime = 0L;
    public double tempValue = 0.0;

    public int chartType = 0;   // 0..4, index in the chart type list.
    public int chartSize = 1;   // in days. Max size is 7 days.
    public int chartViewSize = 8;   // visible range. Available sizes are 2, 4, 8, 16, 24.
    public boolean isSmoothChart = false;

    // Notification settings
    public int notifyType = 0;
    public boolean notifySound = true;
    public boolean notifyVibrate = true;
    public double notifyTempLess = defaultMinTemp;
    public double notifyTempGreater = defaultMaxTemp;

    /**
     * Maps one of three display strings from resources to its package name; detectedPackage must
     * be non-null, and any other text yields null, which getAntStatusHtml turns into an empty
     * status.
     */
    public String getAntPackageName(String detectedPackage) {
        String antPackageName = null;
        if (detectedPackage.equals(context.getString(R.string.ANTRadioService))) {
            antPackageName = "com.dsi.ant.service.socket";
        } else if (detectedPackage.equals(context.getString(R.string.ANTPlugins))) {
            antPackageName = "com.dsi.ant.plugins.antplus";
        } else if (detectedPackage.equals(context.getString(R.string.ANTUSBService))) {
            antPackageName = "com.dsi.ant.usbservice";
        }
        return antPackageName;
    }

    public void loadNotifySettings() {
        notifyType = preferences.getInt("notifyType", 0);
        notifySound = preferences.getBoolean("notifySound", true);
        notifyVibrate = preferences.getBoolean("notifyVibrate", true);
        // Thresholds are stored as floats, so a saved value comes back as the nearest float, e.g.
        // 21.3 reads back as 21.299999237060547.
        notifyTempLess = preferences.getFloat("notifyTempLess", (float)defaultMinTemp);
        notifyTempGreater = preferences.getFloat("notifyTempGreater", (float)defaultMaxTemp);
    }

    public void saveNotifySettings() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("notifyType", notifyType);
        editor.putBoolean("notifySound", notifySound);
        editor.putBoolean("notifyVibrate", notifyVibrate);
        // A threshold outside -20..60 is replaced by its sentinel before writing, and the field is
        // changed too, e.g. notifyTempLess = 75 is kept and saved as -999.
        if (notifyTempLess < -20.0 || notifyTempLess > 60.0) {
            notifyTempLess = defaultMinTemp;
        }
        editor.putFloat("notifyTempLess", (float)notifyTempLess);
        if (notifyTempGreater < -20.0 || notifyTempGreater > 60.0) {
            notifyTempGreater = defaultMaxTemp;
        }
        editor.putFloat("notifyTempGreater", (float)notifyTempGreater);
        editor.apply();
    }

    /**
     * Gives true only when a PackageManager exists and getPackageInfo finds the package; a null
     * manager or NameNotFoundException gives false.
     */
    public boolean isPackageInstalled(String packagename) {
        boolean res = true;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                res = false;
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Builds an HTML font fragment: green "Installed" when present, red "Required" for the socket
     * and plugins packages, and orange for the USB service, which isAntInstalled does not require.
     * An unmapped detectedPackage gives an empty string.
     */
    public String getAntStatusHtml(String detectedPackage) {
        String html = "";
        String antPackageName = getAntPackageName(detectedPackage);
        if (antPackageName != null) {
            if (antPackageName.equals("com.dsi.ant.service.socket") || antPackageName.equals("com.dsi.ant.plugins.antplus")) {
                html = isPackageInstalled(antPackageName) ? "<font color=\"#339900\">Installed</font>" : "<font color=\"#CC0000\">Required. Tap to install</font>";
            } else if (antPackageName.equals("com.dsi.ant.usbservice")) {
                html = isPackageInstalled(antPackageName) ? "<font color=\"#339900\">Installed</font>" : "<font color=\"#FF9900\">Tap to install</font>";
            }
        }
        return html;
    }

    /**
     * True only when both required packages are installed; the USB service package is not checked.
     */
    public boolean isAntInstalled() {
        return isPackageInstalled("com.dsi.ant.service.socket") && isPackageInstalled("com.dsi.ant.plugins.antplus");
    }

    public void loadDisplaySettings() {
        isCelsius = preferences.getBoolean("isUnitCelsius", true);
        isThemeLight = preferences.getBoolean("isThemeLight", false);
        showAnotherUnit = preferences.getBoolean("showAnotherUnit", false);
        showMinMax = preferences.getBoolean("showMinMax", false);
        runInBG = preferences.getBoolean("runInBG", false);
        refreshInterval = preferences.getInt("refreshInterval", 5);
        chartType = preferences.getInt("chartType", 0);
        chartSize = preferences.getInt("chartSize", 1);
        chartViewSize = preferences.getInt("chartViewSize", 8);
        isSmoothChart = preferences.getBoolean("isSmoothChart", false);
    }

    public void saveDisplaySettings() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isUnitCelsius", isCelsius);
        editor.putBoolean("isThemeLight", isThemeLight);
        editor.putBoolean("showAnotherUnit", showAnotherUnit);
        editor.putBoolean("showMinMax", showMinMax);
        editor.putBoolean("runInBG", runInBG);
        // Only the stored value goes through Units.clampInt with bounds 5 and 480 (the 8-hour
        // maximum); the refreshInterval field keeps whatever the caller set.
        editor.putInt("refreshInterval", Units.clampInt(refreshInterval, 5, 480));
        // Out-of-range chart values reset both the field and the stored value to their defaults,
        // e.g. chartSize 9 becomes 1.
        if (chartType < 0 || chartType > 4) chartType = 0;
        editor.putInt("chartType", chartType);
        if (chartSize < 1 || chartSize > 7) chartSize = 1;
        editor.putInt("chartSize", chartSize);
        // Only the five sizes offered by the chart dialog are kept; anything else, e.g. 12,
        // becomes 8.
        if (!(chartViewSize == 2
                || chartViewSize == 4
                || chartViewSize == 8
                || chartViewSize == 16
                || chartViewSize == 24)) chartViewSize = 8;
        editor.putInt("chartViewSize", chartViewSize);
        editor.putBoolean("isSmoothChart", isSmoothChart);
        editor.apply();
    }

    public void loadTemp() {
        tempTime = preferences.getLong("tempTime", 0L);
        tempValue = preferences.getFloat("tempValue", 0.0f);
    }

    public void saveTemp() {
        SharedPreferences.Editor editor = preferences.edit();
        // The value is stored as a float and loses precision like the thresholds, while tempTime
        // keeps full long precision.
        editor.putFloat("tempValue", (float)tempValue);
        editor.putLong("tempTime", tempTime);
        editor.apply();
    }

}
