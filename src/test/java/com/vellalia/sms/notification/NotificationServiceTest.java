/*
 * Feeds notification-state accessibility events straight into NotificationService and reads any
 * activity it starts from the application's shadow. Each messenger stays silent until its MSG_
 * preference is true; the popup then gets the key as both type and sender.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private final NotificationService service = Robolectric.setupService(NotificationService.class);

	private Intent post(String packageName, String text) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName(packageName);
		event.getText().add(text);
		service.onAccessibilityEvent(event);
		// Gives null when the event started nothing.
		return shadowOf((Application) TestData.app()).getNextStartedActivity();
	}

	@Test
	public void whatsAppNotificationOpensThePopupWhenSwitchedOn() {
		assertNull(post("com.whatsapp", "Alice: hi"));
		TestData.putBoolean("MSG_WHATSAPP", true);

		Intent popup = post("com.whatsapp", "Alice: hi");
		assertEquals(StartActivityNew.class.getName(), popup.getComponent().getClassName());
		assertEquals("MSG_WHATSAPP", popup.getStringExtra("MSG_TYPE"));
		assertEquals("MSG_WHATSAPP", popup.getStringExtra("MSG_FROM"));
		// The body is the event's text list in its toString form, brackets included.
		assertEquals("[Alice: hi]", popup.getStringExtra("MSG_BODY"));

		assertNull(post("com.viber.voip", "Bob: yo"));
		TestData.putBoolean("MSG_VIBER", true);
		// A text that is only the app's name starts nothing, even with the switch on.
		assertNull(post("com.viber.voip", "Viber"));
		assertEquals("MSG_VIBER", post("com.viber.voip", "Bob: yo").getStringExtra("MSG_TYPE"));
	}
}
