/*
 * Checks the unit conversions and formats the screens rely on, along with lenient number parsing
 * and range clamps, at each boundary.
 */
package com.brarinix.ambitemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions, formats and clamps the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    @Test
    public void convertsFormatsParsesAndClamps() {
        assertEquals(68.0, Units.toFahrenheit(20.0), 1e-9);
        assertEquals(100.0, Units.toCelsius(212.0), 1e-9);
        // With false, 21 °C is shown as 69.8°; with the flags true, false, -3.0 is printed with no
        // symbol.
        assertEquals("69.8°", Units.formatTemperature(21.0, false));
        assertEquals("-3.0", Units.formatTemperatureWithUnit(-3.0, true, false));

        // Zero minutes are dropped, hours keep the plural, and 0 gives an empty string.
        assertEquals("2 hours 30 minutes", Units.formatDuration(150));
        assertEquals("1 hours", Units.formatDuration(60));
        assertEquals("", Units.formatDuration(0));

        long now = 1700000000000L;
        // Edges in milliseconds: under 60,000 is just now, 3,600,000 starts the hours, and
        // 86,400,000 reads yesterday.
        assertEquals("just now", Units.formatRelativeTime(now, now - 59999));
        assertEquals("1 minute ago", Units.formatRelativeTime(now, now - 60000));
        assertEquals("59 minutes ago", Units.formatRelativeTime(now, now - 3599999));
        assertEquals("1 hour ago", Units.formatRelativeTime(now, now - 3600000));
        assertEquals("2 hours ago", Units.formatRelativeTime(now, now - 7200000));
        assertEquals("yesterday", Units.formatRelativeTime(now, now - 86400000));
        assertEquals("2 days ago", Units.formatRelativeTime(now, now - 2 * 86400000));

        // A leading number is read and any trailing text is ignored; with no leading number, or
        // null, the result is null.
        assertEquals(12.0, Units.parseNumber("12abc"), 0.0);
        assertEquals(-4.5, Units.parseNumber("-4.5"), 0.0);
        assertNull(Units.parseNumber("abc"));
        assertNull(Units.parseNumber(null));

        assertEquals(-20.0, Units.clamp(-25.0, -20.0, 60.0), 0.0);
        assertEquals(60.0, Units.clamp(61.0, -20.0, 60.0), 0.0);
        assertEquals(5, Units.clampInt(2, 5, 480));
        assertEquals(480, Units.clampInt(510, 5, 480));
        assertEquals(90, Units.clampInt(90, 5, 480));
    }
}
