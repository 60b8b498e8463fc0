/*
 * Unit tests of Settings' static storage over the default SharedPreferences. Custom notifications
 * round-trip through encode() and the string constructor, are kept sorted by time without
 * duplicates and can be removed. Unknown choices parse to null. Do-not-disturb times, stored as
 * local HHMM ints, convert to UTC using the current default zone, including its daylight saving.
 * setUp binds Settings to the preferences before any static call, and tearDown restores the JVM
 * default zone.
 */
package com.galnovan.marketsensei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Captured when the test instance is created, so tearDown can undo the zone changes the tests
     * make.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The instance is discarded: constructing it is only what gives Settings' static methods
        // the preferences they use.
        new Settings(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void customNotificationsRoundTripSortedWithoutDuplicates() {
        CustomNotification late = new CustomNotification(14, 5, "stock", "afternoon", "below", 12.5);
        CustomNotification early = new CustomNotification("0930:stock:morning:above:50");
        Settings.addCustomNotification(late);
        Settings.addCustomNotification(early);
        // An equal copy decoded from late's encoding must not add a third entry.
        Settings.addCustomNotification(new CustomNotification(late.encode()));

        ArrayList<CustomNotification> stored = Settings.getCustomNotifications();
        assertEquals(2, stored.size());
        // Sorted by time: 09:30 comes before 14:05.
        assertEquals(early, stored.get(0));
        assertEquals(late, stored.get(1));
        // encode writes HHMM followed by the fields, with the value printed to six decimals: 12.5
        // becomes 12.500000.
        assertEquals("1405:stock:afternoon:below:12.500000", stored.get(1).encode());

        Settings.removeCustomNotification(early);
        assertEquals(1, Settings.getCustomNotifications().size());
    }

    @Test
    public void unknownChoicesParseToNull() {
        // "bond", "evening" and "equal" are not known choices and become null, while the hour is
        // still parsed: 0700 gives 7.
        CustomNotification cn = new CustomNotification("0700:bond:evening:equal:1");
        assertNull(cn.parameter);
        assertNull(cn.timeRange);
        assertNull(cn.condition);
        assertEquals(7, cn.hour);
    }

    @Test
    public void doNotDisturbTimesConvertToUtcWithinOneDay() {
        // At GMT-05:00, local 23:00 plus 5 hours is 04:00 → 400, and 00:30 plus 5 hours is 05:30 →
        // 530.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        Settings.setDoNotDisturbStart(2300);
        Settings.setDoNotDisturbEnd(30);
        assertEquals(400, Settings.getDoNotDisturbStartUTC());
        assertEquals(530, Settings.getDoNotDisturbEndUTC());

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // The stored local end, 00:30, is converted with the new zone: minus 2 hours wraps to
        // 22:30 of the previous day → 2230.
        assertEquals(2230, Settings.getDoNotDisturbEndUTC());
    }

    @Test
    public void doNotDisturbUtcCountsDaylightSavingTime() {
        // The raw offset is 0, but daylight saving is in effect from January 1 to December 31 with
        // a one-hour saving, so the local time is effectively UTC+1 all year.
        TimeZone.setDefault(new SimpleTimeZone(0, "summer all year", Calendar.JANUARY, 1, 0, 0, SimpleTimeZone.UTC_TIME,
                Calendar.DECEMBER, 31, 0, 24 * 3600000, SimpleTimeZone.UTC_TIME, 3600000));
        Settings.setDoNotDisturbStart(2300);
        // Local 23:00 minus 1 hour is 22:00 → 2200, so the conversion counts the daylight saving,
        // not just the raw offset.
        assertEquals(2200, Settings.getDoNotDisturbStartUTC());
    }
}
