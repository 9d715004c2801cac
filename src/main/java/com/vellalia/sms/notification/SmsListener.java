/*
 * Handles incoming SMS broadcasts: it joins the message parts into one body and opens
 * StartActivityNew with that body, the sender and the type MSG_SMS. It does so only when SMS
 * notification is on, the sender matches a stored entry and isTimeInRange returns false.
 */
package com.vellalia.sms.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;

import com.galmera.notification.utils.DBHelper;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;

public class SmsListener extends BroadcastReceiver {
	private SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			SmsMessage[] msgs = null;
			String msg_from = "";
			String msgBody = "";
			if (bundle != null) {
				try {
					// A long SMS arrives as several PDUs; the bodies are appended in order, and
					// the sender is overwritten on each part, so the last part's address is kept.
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];

					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						msg_from = msgs[i].getOriginatingAddress();
						msgBody += msgs[i].getMessageBody();

					}

				} catch (Exception e) {

				}

				if (GeneralMethod_GalmeRa.getSMSNotifycationStatus(context)) {
					if (checkNotify(context, msg_from)
							&& !GeneralMethod_GalmeRa.isTimeInRange(context)) {
						Intent startIntent = new Intent(context,
								StartActivityNew.class);
						startIntent.putExtra("MSG_BODY", msgBody);
						startIntent.putExtra("MSG_FROM", msg_from);
						startIntent.putExtra("MSG_TYPE", "MSG_SMS");
						// NEW_TASK is needed to start an activity from a receiver's context;
						// CLEAR_TASK clears any existing task for it first.
						startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(startIntent);

					}

				}

			}
		}

	}

	// check if message is send from user what you set NOTIFY
	private boolean checkNotify(Context context, String msg_from) {
		// Walks the stored entries and stops at the first one that is everyOnePhoneNumber or
		// matches msg_from through PhoneNumberUtils.compare; with no rows the result is false.
		DBHelper mDB = new DBHelper(context);
		boolean isExist = false;
		Cursor mCursor = null;
		try {
			mDB.open();
			mCursor = mDB.getNotifyAllUser();
			mCursor.moveToFirst();

			while (!mCursor.isAfterLast()) {
				// get phoneNumber from mCursor
				String phoneNumber = mCursor.getString(1);

				// Entries that isSocial accepts are passed over, so only phone numbers and the
				// everyone marker can match.
				boolean isSocialGateway = GeneralMethod_GalmeRa.isSocial(context,
						phoneNumber);

				// Check if this is a social gateway
				if (isSocialGateway) {

				} else {
					// It is not social gateway so check if
					// this is =all or phone Number
					if (phoneNumber.equals("everyOnePhoneNumber")
							|| PhoneNumberUtils.compare(phoneNumber, msg_from)) {
						isExist = true;
						// found the match exit the loop
						break;

					}
				}

				mCursor.moveToNext();
			}

		} catch (Exception e) {
			// On a database error the result is whatever was found before it, which is false if
			// nothing had matched.
			Log.e("Error", "", e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mDB.close();
			}
		}

		return isExist;
	}
}
