/*
 * Checks that SongActivity lists the tracks of the media store and stores the picked one on the
 * number's row, and that the popup then plays it. A fake provider is registered under MediaStore's
 * authority, with one track on internal audio and one on external.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.galmera.notification.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongActivityTest {

	/** The device's media store: one chime inside, one song outside. */
	public static class Media extends TestData.QueryOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// MatrixCursor needs one value for each column, so the activity's projection must have
			// exactly two columns, id first; any other URI gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 7L, "Chime" });
			} else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[] { 42L, "Song" });
			}
			return cursor;
		}
	}

	@Test
	public void pickedSongIsStoredAndPlaysInThePopup() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		DBHelper mDB = new DBHelper(TestData.app());
		mDB.creatNotifyUser(mDB, "+15550001", "/sound/one.wav", TestData.frameFile());
		Intent intent = new Intent(TestData.app(), SongActivity.class).putExtra("numberPhone", "+15550001");
		SongActivity activity = Robolectric.buildActivity(SongActivity.class, intent).setup().get();

		ListView list = activity.findViewById(R.id.lstSong);
		assertEquals("Chime", list.getAdapter().getItem(0));
		assertEquals("Song", list.getAdapter().getItem(1));
		// Position 1 is the external track.
		shadowOf(list).performItemClick(1);
		assertTrue(activity.isFinishing());
		// Picking it stores the id 42 in column 5 and 0 in column 6, and the activity finishes.
		assertEquals("42|0;", TestData.rows("+15550001", 5, 6));

		List<DataSource> played = StartActivityNewTest.recordPlayback();
		StartActivityNewTest.popup("MSG_SMS", "+15550001", "Hello");
		// The popup plays the stored id as an external audio content URI, not the file path the
		// row was created with.
		Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 42);
		assertEquals(List.of(DataSource.toDataSource(TestData.app(), song)), played);
	}
}
