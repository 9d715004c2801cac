/*
 * Shows incoming messages as swipeable pages over the lock screen and keeps the pending batch
 * across launches. Each launch first rebuilds the list from encrypted preference entries indexed 0
 * to array_size-1. It then appends the message carried by the launching intent and writes it back
 * under the next index. A Handler given to the pager adapter turns page actions into next,
 * previous, close or reply-and-close, and closing wipes the stored batch so the next launch starts
 * empty.
 */
package com.vellalia.sms.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.galmera.notification.adapter.ImageDetailAdapter;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;
import com.galmera.notification.utils.SenderObject;

import java.util.ArrayList;
import java.util.List;

public class StartActivityNew extends BaseActivity {
	private ViewPager vpgImage;
	private ImageDetailAdapter adapter;
	private List<SenderObject> lstSender;
	private String messageFrom;
	private String messageBody;
	private String messageType;
	private Handler handler;

	private Encryptor encryptor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_startnew);
		lstSender = new ArrayList<SenderObject>();
		// Assigned before getData, which needs it to decrypt the stored batch.
		encryptor = PBKDF2_ENCRYPTOR;
		getData();
		// Skipped on recreation (non-null saved state), so the same intent message is not appended
		// and stored a second time.
		if (getIntent() != null && savedInstanceState == null) {
			SharedPreferences preference = PreferenceManager
					.getDefaultSharedPreferences(this);

			SharedPreferences.Editor editor = preference.edit();
			messageBody = getIntent().getStringExtra("MSG_BODY");
			messageFrom = getIntent().getStringExtra("MSG_FROM");
			messageType = getIntent().getStringExtra("MSG_TYPE");
			if (messageType.equals("MSG_SMS")) {
				SenderObject so = GeneralMethod_GalmeRa.uploadContactPhoto(
						StartActivityNew.this, messageFrom, messageBody, null, false);
				lstSender.add(so);

				// After the add, size()-1 is the new entry's index: with three restored entries it
				// is written under suffix 3 and array_size becomes 4.
				editor.putString("messNum_" + (lstSender.size() - 1),
						encryptor.encrypt(messageFrom, "galmera"));

				editor.putString("messMessage_" + (lstSender.size() - 1), 
						encryptor.encrypt(messageBody, "galmera"));

				editor.putString("messMessageType_" + (lstSender.size() - 1),
						encryptor.encrypt(messageType, "galmera"));
			} else {
				// For non-SMS types the display name is cut out of the body by getName, and the
				// sender value fills both number fields.
				SenderObject so = new SenderObject(getName(messageType, messageBody),
						messageFrom, null, null, messageFrom, false,
						messageType);
				lstSender.add(so);

				editor.putString("messNum_" + (lstSender.size() - 1),
						encryptor.encrypt(messageFrom, "galmera"));

				editor.putString("messMessage_" + (lstSender.size() - 1),
						encryptor.encrypt(messageBody, "galmera"));

				editor.putString("messMessageType_" + (lstSender.size() - 1),
						encryptor.encrypt(messageType, "galmera"));
			}
			// array_size tells getData and clearValuePreference how many indexed key triples
			// exist.
			editor.putInt("array_size", lstSender.size());
			editor.commit();
		}

		// Page actions arrive with the page index in the "position" extra: what 0 moves forward, 1
		// moves back, 2 closes, and 3 replies and closes.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int current = msg.getData().getInt("position");
				switch (msg.what) {
				case 0:
					current = msg.getData().getInt("position");
					vpgImage.setCurrentItem(current + 1);
					break;
				case 1:
					current = msg.getData().getInt("position");
					vpgImage.setCurrentItem(current - 1);
					break;
				case 2:
					clearValuePreference();
					finish();
					break;
				case 3:
					current = msg.getData().getInt("position");
					// Reply runs before the wipe because clearValuePreference replaces lstSender,
					// which replyMessage reads by index.
					replyMessage(current);
					clearValuePreference();
					finish();
					break;
				}
			}
		};
		vpgImage = (ViewPager) findViewById(R.id.vpgImage);
		vpgImage.setPageMargin(60);
		adapter = new ImageDetailAdapter(StartActivityNew.this, lstSender,
				handler);
		vpgImage.setAdapter(adapter);
		// Opens on the newest message, the last one appended.
		if (lstSender.size() > 0) {
			vpgImage.setCurrentItem(lstSender.size() - 1);
		}
	}

	/**
	 * Removes every indexed key triple below the stored array_size, plus the count itself, then
	 * replaces the in-memory list with an empty one.
	 */
	private void clearValuePreference() {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editor = preference.edit();
		int array_size = preference.getInt("array_size", 0);
		for (int i = 0; i < array_size; i++) {
			editor.remove("messNum_" + i);
			editor.remove("messMessage_" + i);
			editor.remove("messMessageType_" + i);
		}
		editor.remove("array_size");
		editor.commit();

		lstSender = new ArrayList<SenderObject>();
	}

	/**
	 * Chooses the reply route from the sender's type. SMS opens a view intent on an sms: URI with
	 * the sender number, each other listed type launches a fixed app package, and an unlisted type
	 * does nothing.
	 */
	private void replyMessage(int current) {
		SenderObject so = lstSender.get(current);
		if (so.getType().equals("MSG_GMAIL")) {
			intentToApp("com.google.android.gm");
		} else if (so.getType().equals("MSG_SNAPCHAT")) {
			intentToApp("com.snapchat.android");
		} else if (so.getType().equals("MSG_VIBER")) {
			intentToApp("com.viber.voip");
		} else if (so.getType().equals("MSG_WHATSAPP")) {
			intentToApp("com.whatsapp");
		} else if (so.getType().equals("MSG_LINE")) {
			intentToApp("jp.naver.line.android");
		} else if (so.getType().equals("MSG_WECHAT")) {
			intentToApp("com.tencent.mm");
		} else if (so.getType().equals("MSG_ZALO")) {
			intentToApp("com.zing.zalo");
		} else if (so.getType().equals("MSG_SMS")) {
			Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
					+ so.getSenderNo()));
			startActivity(intentsms);
		}
	}

	private void intentToApp(String packageName) {
		final PackageManager packageManager = this.getPackageManager();
		try {
			final Intent i = packageManager
					.getLaunchIntentForPackage(packageName);
			// A missing launch intent is turned into the not-found exception, so both cases end in
			// the same empty catch and nothing is started.
			if (i == null) {
				throw new PackageManager.NameNotFoundException();
			}
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(i);
		} catch (final PackageManager.NameNotFoundException ex) {
		}
	}

	/**
	 * Rebuilds lstSender from the stored triples in index order, passing true where the fresh
	 * intent entry passes false.
	 */
	private void getData() {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);

		int array_size = preference.getInt("array_size", 0);
		for (int i = 0; i < array_size; i++) {
			try {
				String messNum = encryptor.decrypt(preference.getString(
						"messNum_" + i, null), "galmera");

				String messMessage = encryptor.decrypt(preference.getString(
						"messMessage_" + i, null), "galmera");

				String messMessageType = encryptor.decrypt(preference.getString(
						"messMessageType_" + i, null), "galmera");
				if (messMessageType.equals("MSG_SMS")) {
					SenderObject so = GeneralMethod_GalmeRa.uploadContactPhoto(
							StartActivityNew.this, messNum, messMessage, "",
							true);
					lstSender.add(so);
				} else {
					SenderObject so = new SenderObject(getName(messMessageType,
							messMessage), messNum, null, "", messNum, true,
							messMessageType);
					lstSender.add(so);
				}
			} catch (Exception e) {
				// Any failure while decoding an entry wipes the whole stored batch.
				clearValuePreference();
			}
		}

	}

	/**
	 * Extracts a sender name from the body according to the type in msgfrom, and returns the body
	 * unchanged for unmatched types. Fixed-prefix types drop a leading prefix and the final
	 * character: for MSG_GMAIL, "ab Ann!" (length 7) becomes substring(2, 6), " Ann". Colon types
	 * keep the text from index 1 up to the first colon, so "xBob: hi" yields "Bob". A colon at
	 * index 0, or no colon at all, leaves the body as is.
	 */
	private String getName(String msgfrom, String name) {
		String tmpName = name;
		if (msgfrom.equals("MSG_GMAIL")) {
			if (name.length() > 2) {
				tmpName = name.substring(2, name.length() - 1);
			}
		} else if (msgfrom.equals("MSG_SNAPCHAT")) {
			if (name.length() > 6) {
				tmpName = name.substring(6, name.length() - 1);
			}
		} else if (msgfrom.equals("MSG_VIBER")) {
			int index = tmpName.indexOf(":");
			if (index == 0 || index < 0)
				;
			else
				tmpName = name.substring(1, index);
		} else if (msgfrom.equals("MSG_WHATSAPP")) {
			if (name.length() > 14) {
				tmpName = name.substring(14, name.length() - 1);
			}
		} else if (msgfrom.equals("MSG_ZALO")) {
			int index = tmpName.indexOf(":");
			if (index == 0 || index < 0)
				;
			else
				tmpName = name.substring(1, index);
		} else if (msgfrom.equals("MSG_LINE")) {
			int index = tmpName.indexOf(":");
			if (index == 0 || index < 0)
				;
			else
				tmpName = name.substring(1, index);
		}
		return tmpName;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also wipes the stored batch before finishing, like the close action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearValuePreference();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
