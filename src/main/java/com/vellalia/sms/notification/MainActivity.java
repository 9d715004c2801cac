/*
 * Builds the gallery's two grids from fixed frame lists. Free frames get a thumbnail URI that the
 * image loader reads straight from assets, plus file copies of the full image and sound; paid
 * frames get only the thumbnail. Both adapters share one column width taken from the screen. The
 * buttons open SettingActivity, tagged as coming from here, and UnSelectActivity.
 */
package com.vellalia.sms.notification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.galmera.notification.adapter.ThumbFreeAdapter;
import com.galmera.notification.adapter.ThumbPaidAdapter;
import com.galmera.notification.model.FreeImageObject;
import com.galmera.notification.model.PaidImageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery: the free frames, which open FreeImageDetailActivity, and the paid frames, which
 * only show. Later screens read a free frame's image and sound as files, so both are copied out
 * of assets into the files folder.
 */
public class MainActivity extends BaseActivity {
	/** Each free frame's name in assets/free, with its background colour. */
	private static final String[][] FREE_FRAMES = { { "frame1", "#3498db" },
			{ "frame2", "#2ecc71" }, { "frame3", "#e74c3c" } };
	/**
	 * Paid frames need only assets/paid/<name>.png.
	 */
	private static final String[] PAID_FRAMES = { "paid1", "paid2" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// SMS popups, contact names and the media store's sounds need these at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { android.Manifest.permission.RECEIVE_SMS,
					android.Manifest.permission.READ_CONTACTS,
					android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.READ_MEDIA_AUDIO }, 0);
		}

		List<FreeImageObject> lstFree = new ArrayList<FreeImageObject>();
		for (String[] frame : FREE_FRAMES) {
			lstFree.add(new FreeImageObject("assets://free/" + frame[0] + ".png",
					copyAsset("free/" + frame[0] + ".png"), copyAsset("free/" + frame[0] + ".wav"),
					frame[1], "0"));
		}
		List<PaidImageObject> lstPaid = new ArrayList<PaidImageObject>();
		for (String name : PAID_FRAMES) {
			lstPaid.add(new PaidImageObject("assets://paid/" + name + ".png", null, null, null));
		}
		// Three square cells to a row.
		int columnWidth = getResources().getDisplayMetrics().widthPixels / 3;
		((GridView) findViewById(R.id.grdFree)).setAdapter(new ThumbFreeAdapter(this, lstFree, columnWidth));
		((GridView) findViewById(R.id.grdPaid)).setAdapter(new ThumbPaidAdapter(this, lstPaid, columnWidth));

		findViewById(R.id.btnSetting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				// SettingActivity is also opened from the animation step with another "From"
				// value, so this tag tells it which caller started it.
				intent.putExtra("From", "Main");
				startActivity(intent);
			}
		});
		findViewById(R.id.btnUnselect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, UnSelectActivity.class));
			}
		});
	}

	/** Copies an asset into the files folder, once, and returns the copy's path. */
	private String copyAsset(String name) {
		// Slashes become underscores so each asset maps to one flat file in the files folder;
		// "free/frame1.wav" becomes "free_frame1.wav".
		File file = new File(getFilesDir(), name.replace('/', '_'));
		// An existing file is reused as it is, so later launches skip the copy.
		if (!file.exists()) {
			try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at the end of the asset, which ends the loop.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} catch (IOException e) {
				Log.e("Error", "");
				// The partly written file is removed so that the exists check on the next launch
				// does not take it as complete.
				file.delete();
			}
		}
		return file.getAbsolutePath();
	}
}
