/*
 * Answers, from the default SharedPreferences, whether each kind of popup is switched on, whether
 * quiet hours cover the current minute and whether this app's accessibility service is enabled. It
 * also builds an SMS popup page by looking the sender up in the contacts provider. All methods are
 * static and keep no state of their own, and every call rereads the preferences, so a change
 * written elsewhere shows on the next call. The messenger getters all go through
 * getNotifycationStatus with its false default, while SMS alone defaults to true. isTimeInRange
 * checks the quiet-hours switch before it parses any time.
 */
package com.galmera.notification.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;

import com.vellalia.sms.notification.NotificationService;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The popup gates, read from the default SharedPreferences under the keys that SettingActivity
 * writes, and the contact lookup for SMS senders.
 */
public class GeneralMethod_GalmeRa {

	/**
	 * These are the same seven keys that the messenger getters read; isSocial matches them by
	 * exact, case-sensitive string equality.
	 */
	private static final List<String> SOCIAL_KEYS = Arrays.asList("MSG_GMAIL", "MSG_WHATSAPP",
			"MSG_SNAPCHAT", "MSG_VIBER", "MSG_WECHAT", "MSG_LINE", "MSG_ZALO");

	/** SMS popups are on until the user switches them off. */
	public static boolean getSMSNotifycationStatus(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MSG_SMS", true);
	}

	/** A messenger's flag, such as "MSG_VIBER"; off until set, as it needs the accessibility service. */
	public static boolean getNotifycationStatus(Context context, String key) {
		// Any key works here, including the quiet-hours and privacy switches below; a key that was
		// never written reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static boolean getGmailNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_GMAIL");
	}

	public static boolean getWhatsAppNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_WHATSAPP");
	}

	public static boolean getSnapChatNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_SNAPCHAT");
	}

	public static boolean getViberNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_VIBER");
	}

	public static boolean getWeChatNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_WECHAT");
	}

	public static boolean getLineNotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_LINE");
	}

	public static boolean getZALONotifycationStatus(Context context) {
		return getNotifycationStatus(context, "MSG_ZALO");
	}

	public static boolean getTimeSleepStatus(Context context) {
		return getNotifycationStatus(context, "MSG_TIMESLEEP");
	}

	public static boolean getPrivacyStatus(Context context) {
		return getNotifycationStatus(context, "MSG_PRIVACY");
	}

	/**
	 * True while quiet hours are on and now lies from the start time up to, not including, the end
	 * time. A start later than the end wraps midnight.
	 */
	public static boolean isTimeInRange(Context context) {
		// With the switch off the times are never parsed, so a malformed time string only matters
		// while quiet hours are on.
		if (!getTimeSleepStatus(context)) {
			return false;
		}
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both ends become minutes since midnight. The strings must be decimal digits, such as
		// "09", which parses to 9, or parseInt throws NumberFormatException. With the defaults,
		// from is 23*60+0 = 1380 and to is 8*60+0 = 480.
		int from = Integer.parseInt(mPrefs.getString("from_hour", "23")) * 60
				+ Integer.parseInt(mPrefs.getString("from_minues", "00"));
		int to = Integer.parseInt(mPrefs.getString("to_hour", "8")) * 60
				+ Integer.parseInt(mPrefs.getString("to_minues", "00"));
		Calendar now = Calendar.getInstance();
		// This is local wall-clock time in the default time zone, to the minute; seconds are
		// dropped, so 08:00:59 counts as 480.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Equal ends, such as 22:00 to 22:00, take this branch and never match. For 09:30 to 17:00
		// (570 to 1020), 12:00 is 720 and matches, while 17:00 itself does not.
		if (from <= to) {
			return minute >= from && minute < to;
		}
		// In the wrapping case, 1380 to 480, both 23:30 (1410) and 02:00 (120) match, but 08:30
		// (510) and 12:00 (720) do not.
		return minute >= from || minute < to;
	}

	/** True for the seven messenger keys, false for a phone number or "everyOnePhoneNumber". */
	public static boolean isSocial(Context context, String number) {
		// context is not read; the list lookup alone decides.
		return SOCIAL_KEYS.contains(number);
	}

	/** True when this app's NotificationService is among the enabled accessibility services. */
	public static boolean isAccessibilitySettingsOn(Context context) {
		// The setting is a colon-separated list of flattened component names, and is null when no
		// service has been enabled.
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (services == null) {
			return false;
		}
		ComponentName service = new ComponentName(context, NotificationService.class);
		for (String s : services.split(":")) {
			// Parsing each entry back to a ComponentName lets both the short ".Class" form and the
			// full form match; an entry that fails to parse gives null, which is never equal.
			if (service.equals(ComponentName.unflattenFromString(s))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An SMS page for number and body, with the contact's name and photo. With no such contact, or
	 * no contacts provider, the name is "" and the photo null.
	 */
	public static SenderObject uploadContactPhoto(Context context, String number, String body,
			String fourth, boolean isPlay) {
		String name = "";
		Bitmap photo = null;
		Cursor mCursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Uri.encode keeps characters such as '+' and '#' from being read as URI syntax in the
			// filter path.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			mCursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			// Only the first matching contact is used; column 0 is _ID and column 1 is
			// DISPLAY_NAME, following the projection's order.
			if (mCursor != null && mCursor.moveToFirst()) {
				name = mCursor.getString(1);
				// The photo is looked up by contact id; a contact without one gives a null stream,
				// and the photo stays null.
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr,
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, mCursor.getLong(0)));
				if (is != null) {
					photo = BitmapFactory.decodeStream(is);
					is.close();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a SecurityException when READ_CONTACTS is not granted, is
			// logged, and the page is still built with whatever name and photo were read by then.
			Log.e("Error", "", e);
		} finally {
			if (mCursor != null) {
				// Closing in finally releases the cursor on both the normal and the failing path.
				mCursor.close();
			}
		}
		// Every page built here is typed "MSG_SMS" and starts with the caller's isPlay.
		return new SenderObject(name, number, photo, fourth, body, isPlay, "MSG_SMS");
	}
}
