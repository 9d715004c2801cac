/*
 * Checks that each of the detail screen's three choices stores the frame's sound and image under
 * the right target and moves on to AnimationSetActivity. TestData supplies a frame file and a
 * contacts provider and reads the rows back.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FreeImageDetailActivityTest {

	/** The screen as ThumbFreeAdapter starts it. */
	private static FreeImageDetailActivity open(String image, String sound) {
		Intent intent = new Intent(TestData.app(), FreeImageDetailActivity.class).putExtra("imagePath", image)
				.putExtra("soundPath", sound).putExtra("backgroundColor", "#2ecc71").putExtra("isFB", "0");
		return Robolectric.buildActivity(FreeImageDetailActivity.class, intent).setup().get();
	}

	/** Each stored row of number as "sound|image;". */
	private static String rows(String number) {
		return TestData.rows(number, 2, 3);
	}

	@Test
	public void frameIsSetForEveryoneAContactAndAMessenger() throws Exception {
		String image = TestData.frameFile();
		FreeImageDetailActivity activity = open(image, "/a.wav");
		activity.findViewById(R.id.btnEveryone).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AnimationSetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("everyOnePhoneNumber", next.getStringExtra("number"));
		assertEquals("#2ecc71", next.getStringExtra("colorCode"));
		assertEquals(image, next.getStringExtra("image"));
		assertTrue(activity.isFinishing());
		assertEquals("/a.wav|" + image + ";", rows("everyOnePhoneNumber"));

		// A second save for everyone updates the single row instead of adding one, so only the /b
		// values remain; /b.png is not a real file and decodes to no bitmap.
		open("/b.png", "/b.wav").findViewById(R.id.btnEveryone).performClick();
		assertEquals("/b.wav|/b.png;", rows("everyOnePhoneNumber"));

		TestData.registerContacts();
		activity = open("/c.png", "/c.wav");
		activity.findViewById(R.id.btnContact).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
		assertEquals("/c.wav|/c.png;", rows(TestData.CONTACT_NUMBER));
		assertEquals(TestData.CONTACT_NUMBER, shadowOf(activity).getNextStartedActivity().getStringExtra("number"));

		activity = open("/d.png", "/d.wav");
		activity.findViewById(R.id.btnMessenger).performClick();
		// Item 1 of the dialog is Whatsapp, so the row is stored under MSG_WHATSAPP.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("/d.wav|/d.png;", rows("MSG_WHATSAPP"));
	}
}
