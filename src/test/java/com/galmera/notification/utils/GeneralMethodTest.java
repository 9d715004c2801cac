/*
 * Checks isTimeInRange against the real clock by moving the JVM's default time zone so that local
 * time reads a chosen hour and minute, and restores the zone after each test. The first test
 * relies on a fresh application with no stored preferences, so the default times apply.
 */
package com.galmera.notification.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GeneralMethodTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Moves the local clock to hour:minute by choosing the time zone. */
	private static void localTime(int hour, int minute) {
		// This is the current UTC minute of the day, from 0 to 1439.
		int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
		// The offset is kept between 0 and 1439. At UTC 10:00 (600), a target of 02:00 gives (120
		// - 600) % 1440 = -480, then 960, so GMT+16:00.
		int offset = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
	}

	@Test
	public void quietHoursWrapMidnightAndCountOnlyWhenOn() {
		// The defaults: 23:00 to 08:00.
		localTime(2, 0);
		assertFalse(GeneralMethod_GalmeRa.isTimeInRange(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("MSG_TIMESLEEP", true).commit();
		// Only the switch has changed since the false above, so the switch alone gates the check
		// at 02:00.
		assertTrue(GeneralMethod_GalmeRa.isTimeInRange(context));
		localTime(23, 30);
		assertTrue(GeneralMethod_GalmeRa.isTimeInRange(context));
		localTime(12, 0);
		assertFalse(GeneralMethod_GalmeRa.isTimeInRange(context));
		localTime(8, 30);
		assertFalse(GeneralMethod_GalmeRa.isTimeInRange(context));
	}

	@Test
	public void quietHoursWithinOneDay() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("MSG_TIMESLEEP", true)
				.putString("from_hour", "09").putString("from_minues", "30")
				.putString("to_hour", "17").putString("to_minues", "00").commit();
		localTime(12, 0);
		// 12:00 is 720, inside 570 to 1020, while 09:00 (540) and 18:00 (1080) fall outside.
		assertTrue(GeneralMethod_GalmeRa.isTimeInRange(context));
		localTime(9, 0);
		assertFalse(GeneralMethod_GalmeRa.isTimeInRange(context));
		localTime(18, 0);
		assertFalse(GeneralMethod_GalmeRa.isTimeInRange(context));
	}
}
