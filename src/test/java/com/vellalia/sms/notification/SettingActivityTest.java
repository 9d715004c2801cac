/*
 * Covers SettingActivity in the two modes picked by its "From" extra, plus the rate and access
 * screens it hands off to. From "Main", each checkbox or time picker writes straight to the
 * default shared preferences, and a messenger box first sends the user to AccessingActivity until
 * the service is listed in secure settings. From "AnimationSetting", Next keeps asking through an
 * alert dialog until the service is on.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galmera.notification.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestData.app());

	private static ActivityController<SettingActivity> open(String from, String mode) {
		Intent intent = new Intent(TestData.app(), SettingActivity.class).putExtra("From", from).putExtra("MSG_MODE", mode);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup();
	}

	private static void serviceOn() {
		// Lists NotificationService as an enabled accessibility service, which is what the
		// activity checks before it lets a messenger be switched on.
		Settings.Secure.putString(TestData.app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.vellalia.sms.notification/.NotificationService");
	}

	private static int visibility(SettingActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void settingsFromTheGalleryStoreEachChoice() {
		// With WhatsApp installed and a row stored under MSG_WHATSAPP, its box is shown and
		// enabled, while Viber's row is hidden and the Line and Gmail boxes are disabled.
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(TestData.app().getPackageManager()).installPackage(whatsapp);
		DBHelper mDB = new DBHelper(TestData.app());
		mDB.creatNotifyUser(mDB, "MSG_WHATSAPP", "sound", "image");
		ActivityController<SettingActivity> controller = open("Main", null);
		SettingActivity activity = controller.get();

		assertEquals(View.VISIBLE, visibility(activity, R.id.btnBack));
		assertEquals(View.GONE, visibility(activity, R.id.btnNext));
		assertEquals(View.VISIBLE, visibility(activity, R.id.lnlWhatsapp));
		assertEquals(View.GONE, visibility(activity, R.id.lnlViber));
		assertTrue(activity.findViewById(R.id.chkWhatsapp).isEnabled());
		assertFalse(activity.findViewById(R.id.chkLine).isEnabled());
		assertFalse(activity.findViewById(R.id.chkGmail).isEnabled());

		// Each getBoolean below has the opposite default from the expected value, so each assert
		// proves that the click wrote the preference.
		activity.findViewById(R.id.chkSMS).performClick();
		activity.findViewById(R.id.chkTimeSleep).performClick();
		activity.findViewById(R.id.chkPrivacy).performClick();
		assertFalse(prefs.getBoolean("MSG_SMS", true));
		assertTrue(prefs.getBoolean("MSG_TIMESLEEP", false));
		assertTrue(prefs.getBoolean("MSG_PRIVACY", false));

		activity.findViewById(R.id.txtFrom).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour and minute are stored as two-digit strings under from_hour and from_minues, so 7
		// and 5 become "07" and "05".
		picker.updateTime(7, 5);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("07", prefs.getString("from_hour", null));
		assertEquals("05", prefs.getString("from_minues", null));
		assertEquals("07:05", ((TextView) activity.findViewById(R.id.txtFrom)).getText().toString());

		// With the service off, the click only opens AccessingActivity and leaves the preference
		// unset.
		activity.findViewById(R.id.chkWhatsapp).performClick();
		assertEquals(AccessingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.getBoolean("MSG_WHATSAPP", false));
		// Back from the accessibility settings with the service on.
		serviceOn();
		// Pausing and resuming makes the activity look at the service state again; after that, the
		// click stores true and starts nothing.
		controller.pause().resume();
		activity.findViewById(R.id.chkWhatsapp).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(prefs.getBoolean("MSG_WHATSAPP", false));
	}

	@Test
	public void setupFlowAsksUntilTheServiceIsOnThenRates() {
		SettingActivity activity = open("AnimationSetting", "MSG_WHATSAPP").get();
		assertEquals(View.GONE, visibility(activity, R.id.btnBack));
		assertEquals(View.VISIBLE, visibility(activity, R.id.btnNext));

		activity.findViewById(R.id.btnNext).performClick();
		// The negative answer keeps the screen open. Idling the main looper runs whatever the
		// click posted before isFinishing is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.btnNext).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		serviceOn();
		// Once the service is on, opening the screen needs no click: it switches on the MSG_MODE
		// messenger, starts RateActivity with a fixed color and finishes.
		activity = open("AnimationSetting", "MSG_WHATSAPP").get();
		assertTrue(prefs.getBoolean("MSG_WHATSAPP", false));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("#ecf0f1", rate.getStringExtra("colorCode"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateOpensTheStorePage() {
		Intent start = new Intent(TestData.app(), RateActivity.class).putExtra("colorCode", "#ecf0f1");
		// The rate button starts an ACTION_VIEW intent for the app's own store page.
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, start).setup().get();
		rate.findViewById(R.id.btnRate).performClick();
		Intent store = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.vellalia.sms.notification", store.getDataString());
	}

	@Test
	public void accessingOpensAccessibilitySettings() {
		// The access button opens the system accessibility settings.
		AccessingActivity accessing = Robolectric.setupActivity(AccessingActivity.class);
		accessing.findViewById(R.id.btnAccess).performClick();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(accessing).getNextStartedActivity().getAction());
	}
}
