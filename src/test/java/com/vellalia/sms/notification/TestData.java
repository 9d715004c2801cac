/*
 * Helpers the test classes share. Preferences go through the default SharedPreferences with
 * commit(), rows() reads the notify table back through DBHelper, frameFile() copies a bundled
 * frame out of assets, and registerContacts() installs a contacts provider that answers every
 * query with one fixed row.
 */
package com.vellalia.sms.notification;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import com.galmera.notification.utils.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** What the tests share: a frame file, the preferences, and a contacts provider with one contact. */
final class TestData {
	static final String CONTACT_NUMBER = "+15550002";

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void putBoolean(String key, boolean value) {
		// commit() writes synchronously, so code that runs next already sees the value.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, value).commit();
	}

	/** The given columns of each stored row of number, as "a|b;" a row. */
	static String rows(String number, int... columns) {
		// Each matching row becomes its chosen columns joined by "|" and ended by ";". Columns 5
		// and 6 give "42|0;", and no rows give an empty string.
		DBHelper mDB = new DBHelper(app()).open();
		Cursor cursor = mDB.getNotifyUserByPhone(number);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			for (int i = 0; i < columns.length; i++) {
				rows.append(i == 0 ? "" : "|").append(cursor.getString(columns[i]));
			}
			rows.append(';');
		}
		cursor.close();
		mDB.close();
		return rows.toString();
	}

	/** A shipped frame image, copied out of assets as the gallery does. */
	static String frameFile() throws Exception {
		// Overwrites the copy on every call; the returned path is what tests store as a row's
		// image.
		File file = new File(app().getFilesDir(), "frame1.png");
		try (InputStream in = app().getAssets().open("free/frame1.png"); OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		return file.getPath();
	}

	/** Contact "anna" with number CONTACT_NUMBER; every query gets her one row, in the columns asked for. */
	static void registerContacts() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	public static class Contacts extends QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Columns other than the display name, number and _ID come back null. The URI and
			// selection are ignored, so a lookup by any number finds this contact.
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "anna"
						: projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? CONTACT_NUMBER
						: projection[i].equals(ContactsContract.PhoneLookup._ID) ? (Object) 1L : null;
			}
			cursor.addRow(row);
			return cursor;
		}
	}

	/** A provider that only answers queries. */
	public abstract static class QueryOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded; the write methods below change
			// nothing and report no rows.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
