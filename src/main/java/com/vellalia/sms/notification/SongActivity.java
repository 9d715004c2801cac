/*
 * Collects every sound from both media store collections into three parallel lists that share the
 * list view's positions. It then writes the tapped sound's id and collection flag for the target
 * number and closes. Internal sounds come first, each collection sorted by title, so one position
 * indexes all three lists.
 */
package com.vellalia.sms.notification;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmera.notification.utils.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio of the media store, internal and external, and stores the one picked as the
 * sound of numberPhone.
 */
public class SongActivity extends BaseActivity {
	private String number;
	private List<String> lstTitle = new ArrayList<String>();
	private List<Long> lstSongId = new ArrayList<Long>();
	/** 1 for the internal store, 0 for the external one, as ImageDetailAdapter reads it back. */
	private List<Integer> lstInternal = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song);
		// AnimationSetActivity passes the target under "numberPhone", the same string the database
		// row was saved under.
		number = getIntent().getStringExtra("numberPhone");
		// Order matters: with 3 internal sounds, position 3 is the first external one and carries
		// flag 0.
		loadSongs(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 1);
		loadSongs(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 0);

		ListView lstSong = (ListView) findViewById(R.id.lstSong);
		lstSong.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lstTitle));
		lstSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DBHelper mDB = new DBHelper(SongActivity.this);
				// The helper is opened just for this one update and closed before the screen
				// finishes.
				mDB.open();
				mDB.updateSongNotify(number, lstSongId.get(position), lstInternal.get(position));
				mDB.close();
				finish();
			}
		});
	}

	private void loadSongs(Uri uri, int internal) {
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(uri, new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE }, null, null, MediaStore.Audio.Media.TITLE);
			// A null cursor skips the loop; each row adds to all three lists, so they stay the
			// same length.
			while (mCursor != null && mCursor.moveToNext()) {
				lstSongId.add(mCursor.getLong(0));
				lstTitle.add(mCursor.getString(1));
				lstInternal.add(internal);
			}
		} catch (Exception e) {
			// An external store that this app may not read lists nothing.
			Log.e("Error", "");
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}
}
