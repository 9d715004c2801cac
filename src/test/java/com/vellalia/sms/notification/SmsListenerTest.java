/*
 * Sends a hex-encoded PDU to SmsListener in an SMS_RECEIVED intent and checks which popup, if any,
 * it starts. A popup needs either a stored row for the sender or an everyone row, plus MSG_SMS not
 * set to false and a time outside the quiet hours.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galmera.notification.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmsListenerTest {
	/** An SMS-DELIVER from +31641600986 saying "How are you?", in GSM 7-bit. */
	private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

	private Intent receive() {
		// Each pair of hex digits becomes one byte, so the array is half the string's length. The
		// whole message goes in as a single entry of the "pdus" extra.
		byte[] pdu = new byte[PDU.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu });
		new SmsListener().onReceive(TestData.app(), intent);
		return shadowOf((Application) TestData.app()).getNextStartedActivity();
	}

	@Test
	public void smsFromAChosenSenderOpensThePopup() {
		assertNull(receive());
		DBHelper mDB = new DBHelper(TestData.app());
		// The stored number starts with 00 where the PDU sender starts with +, and the test still
		// expects a match; MSG_FROM keeps the + form.
		mDB.creatNotifyUser(mDB, "0031641600986", "sound", "image");

		Intent popup = receive();
		assertEquals(StartActivityNew.class.getName(), popup.getComponent().getClassName());
		assertEquals("+31641600986", popup.getStringExtra("MSG_FROM"));
		assertEquals("How are you?", popup.getStringExtra("MSG_BODY"));
		assertEquals("MSG_SMS", popup.getStringExtra("MSG_TYPE"));

		TestData.putBoolean("MSG_SMS", false);
		assertNull(receive());
	}

	@Test
	public void everyoneRowTakesAnySenderOutsideQuietHours() {
		DBHelper mDB = new DBHelper(TestData.app());
		// A row under the everyOnePhoneNumber key matches any sender.
		mDB.creatNotifyEveryOne(mDB, "everyOnePhoneNumber", "sound", "image");
		assertEquals("+31641600986", receive().getStringExtra("MSG_FROM"));

		// Quiet hours from an hour ago to an hour from now.
		Calendar from = Calendar.getInstance();
		// The end hour is the start hour plus 2, modulo 24, so at 23:30 the window runs from 22:30
		// to 0:30 and crosses midnight. Hours and minutes are stored without padding.
		from.add(Calendar.HOUR_OF_DAY, -1);
		PreferenceManager.getDefaultSharedPreferences(TestData.app()).edit()
				.putBoolean("MSG_TIMESLEEP", true)
				.putString("from_hour", "" + from.get(Calendar.HOUR_OF_DAY))
				.putString("from_minues", "" + from.get(Calendar.MINUTE))
				.putString("to_hour", "" + (from.get(Calendar.HOUR_OF_DAY) + 2) % 24)
				.putString("to_minues", "" + from.get(Calendar.MINUTE)).commit();
		assertNull(receive());
	}
}
