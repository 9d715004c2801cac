/*
 * Reads the frame's image path, sound path and colour from the starting intent and previews the
 * image on that colour. It then offers three ways to choose whom the frame is for. Each path ends
 * in save, which writes the target's row and replaces this screen with AnimationSetActivity; the
 * contact path goes through the system picker and onActivityResult first. The saved target is
 * "everyOnePhoneNumber", a picked phone number as stored, or a messenger key.
 */
package com.vellalia.sms.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;

import com.galmera.notification.utils.DBHelper;

/**
 * Shows a free frame on its colour and sets it for everyone, a picked contact or a messenger,
 * then goes on to AnimationSetActivity.
 */
public class FreeImageDetailActivity extends BaseActivity {
	private static final int PICK_CONTACT = 1;
	/**
	 * Index i must name the same messenger as MESSENGER_NAMES[i], since the dialog's position
	 * picks the key; item 1, "Whatsapp", saves under "MSG_WHATSAPP".
	 */
	private static final String[] MESSENGER_KEYS = { "MSG_GMAIL", "MSG_WHATSAPP",
			"MSG_SNAPCHAT", "MSG_VIBER", "MSG_LINE", "MSG_WECHAT", "MSG_ZALO" };
	private static final String[] MESSENGER_NAMES = { "Gmail", "Whatsapp", "SnapChat",
			"Viber", "Line", "WeChat", "Zalo" };

	private String imagePath;
	private String soundPath;
	private String backgroundColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_imagedetail);
		imagePath = getIntent().getStringExtra("imagePath");
		soundPath = getIntent().getStringExtra("soundPath");
		backgroundColor = getIntent().getStringExtra("backgroundColor");

		((ImageView) findViewById(R.id.imgView)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, so the
		// extra must be a colour such as "#2ecc71".
		findViewById(R.id.flRoot).setBackgroundColor(Color.parseColor(backgroundColor));

		findViewById(R.id.btnEveryone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save("everyOnePhoneNumber");
			}
		});
		findViewById(R.id.btnContact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
			}
		});
		findViewById(R.id.btnMessenger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FreeImageDetailActivity.this).setItems(MESSENGER_NAMES,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								save(MESSENGER_KEYS[which]);
							}
						}).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a missing result leaves the screen as it is
		// without saving.
		if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The picker returns a URI to one phone row, and only its NUMBER column is read.
		Cursor mCursor = getContentResolver().query(data.getData(),
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (mCursor == null) {
			return;
		}
		// An empty cursor yields null and nothing is saved; a number is kept exactly as the
		// contact stored it.
		String number = mCursor.moveToFirst() ? mCursor.getString(0) : null;
		mCursor.close();
		if (number != null) {
			save(number);
		}
	}

	/** Updates the target's row if it has one, else creates it, and moves on to the animation. */
	private void save(String number) {
		DBHelper mDB = new DBHelper(this);
		boolean isEveryOne = number.equals("everyOnePhoneNumber");
		// Checking first keeps one row per target through this screen: a new frame for the same
		// target overwrites the earlier sound and image instead of adding a row.
		if (mDB.getPhoneNumberExist(mDB, number)) {
			if (isEveryOne) {
				mDB.updateNotifyEveryOne(mDB, number, soundPath, imagePath);
			} else {
				mDB.updateNotifyUser(mDB, number, soundPath, imagePath);
			}
		} else if (isEveryOne) {
			mDB.creatNotifyEveryOne(mDB, number, soundPath, imagePath);
		} else {
			mDB.creatNotifyUser(mDB, number, soundPath, imagePath);
		}
		// number is passed on so the next screen works on the same target's row.
		intentToClassFinish(AnimationSetActivity.class, backgroundColor, number, imagePath);
	}
}
