/*
 * Static helpers for showing temperatures. They convert between Celsius and Fahrenheit, clamp
 * values and map a value in a range to a hue between violet and red. They also parse numbers for
 * the locale and format one-decimal temperatures with a degree sign, plus English durations and
 * relative times.
 */
package com.brarinix.ambitemp;

import android.graphics.Color;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import java.text.DecimalFormat;
import java.text.NumberFormat;

class Units {

    /**
     * E.g. 20 °C gives 68 °F; toCelsius is its inverse.
     */
    public static double toFahrenheit(double temperature) {
        return 1.8 * temperature + 32.0;
    }

    public static double toCelsius(double temperature) {
        return (temperature - 32.0) / 1.8;
    }

    public static boolean isAvailable() {
    	return false;
    }


    // Blends the hue between violet (279) and red (2), spreading values around 27% of the range
    public static int valueToColor(double value, double min, double max) {
        // Clamping keeps ratio between 0 and 1; max equal to min would divide by zero, which
        // ChartView's range widening avoids.
        double ratio = (clamp(value, min, max) - min) / (max - min);
        // blend is 0.5 at ratio 0.27 and moves away along a 0.4 power curve, so colours change
        // fastest near there. Ratio 0 gives about 0.11 and ratio 1 about 1.08.
        double blend = (ratio < 0.27D ? -1.0D : 1.0D) * Math.pow(Math.abs(ratio - 0.27D) * 2.0D, 0.4D) / 2.0D + 0.5D;
        // Hue goes from 279 at blend 0 towards 2 at blend 1, e.g. about 249 for ratio 0;
        // saturation and brightness are fixed.
        return Color.HSVToColor(new float[]{(float) (blend * 2.0D + (1.0D - blend) * 279.0D), 0.92F, 0.95F});
    }

    public static double clamp(double value, double min, double max) {
        if(value < min) {
            value = min;
        } else if(value > max) {
            value = max;
        }

        return value;
    }

    public static int clampInt(int value, int min, int max) {
        if(value < min) {
            value = min;
        } else if(value > max) {
            value = max;
        }

        return value;
    }

    public static Double parseNumber(String text) {
        try {
            // Uses the default locale's separators and stops at the first character it cannot use,
            // so "12abc" gives 12. Null or unparsable text throws inside and yields null.
            return NumberFormat.getNumberInstance().parse(text).doubleValue();
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatTemperature(double temperature, boolean isCelsius) {
        return formatTemperatureWithUnit(temperature, isCelsius, true);
    }

    /**
     * Temperatures are held in Celsius and converted only for Fahrenheit display, e.g. 20 gives
     * "68.0°". String.format uses the default locale's decimal separator.
     */
    public static String formatTemperatureWithUnit(double temperature, boolean isCelsius, boolean addDegreesUnit) {
    	String text;
        if(!isCelsius) {
            text = String.format("%.1f", Units.toFahrenheit(temperature));
        } else {
            text = String.format("%.1f", temperature);
        }

        if(addDegreesUnit) {
            text = text + "\u00B0";
        }

        return text;
    }

    public static String unitSymbol(boolean isCelsius) {
        return isCelsius?"C":"F";
    }

    /**
     * Takes minutes, e.g. 90 gives "1 hours 30 minutes" and 60 gives "1 hours"; 0 or a negative
     * value gives an empty string.
     */
    public static String formatDuration(int duration) {
        int hours = duration / 60;
        duration %= 60;
        String text = "";
        if(hours > 0) {
            text = String.valueOf(hours) + " hours";
        }

        if(duration > 0) {
            if(!text.equals("")) {
                text = text + " ";
            }

            text = text + String.valueOf(duration) + " minutes";
        }

        return text;
    }

    public static String formatRelativeTime(long time1, long time2) {
        // Measures from time2 to time1 in days, hours and minutes. E.g. 26 hours gives "yesterday"
        // and 90 minutes "1 hour ago"; under a minute, or time2 after time1, gives "just now".
        Period period = new Period(new DateTime(time2), new DateTime(time1), PeriodType.dayTime());
        int days = period.getDays();
        int hours = period.getHours();
        int minutes = period.getMinutes();
        if(days > 1) {
            return String.valueOf(days) + " days ago";
        } else if(days == 1) {
            return "yesterday";
        } else if(hours > 1) {
            return String.valueOf(hours) + " hours ago";
        } else if(hours == 1) {
            return String.valueOf(hours) + " hour ago";
        } else if(minutes > 1) {
            return String.valueOf(minutes) + " minutes ago";
        } else {
            return minutes == 1 ? String.valueOf(minutes) + " minute ago" : "just now";
        }
    }

    public static String decimalSeparator() {
        NumberFormat format = NumberFormat.getInstance();
        // Falls back to '.' when the default NumberFormat is not a DecimalFormat.
        return String.valueOf(format instanceof DecimalFormat?((DecimalFormat)format).getDecimalFormatSymbols().getDecimalSeparator():'.');
    }

}
