/*
 * Watches notification-state accessibility events and, for seven fixed package names, opens
 * StartActivityNew to display the notification text. An event is handled only when the time-range
 * helper returns false and its text list is not empty. Each source is then gated by its own stored
 * setting. The package checks are independent, but since the names all differ, at most one
 * activity start happens per event. Every launch carries the text as MSG_BODY and one source tag
 * in both MSG_FROM and MSG_TYPE.
 */
package com.vellalia.sms.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.galmera.notification.utils.GeneralMethod_GalmeRa;

public class NotificationService extends AccessibilityService {

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		// Only notification-state changes pass, which is also the only type onServiceConnected
		// subscribes to, and a true isTimeInRange result suppresses all handling.
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED&&!GeneralMethod_GalmeRa.isTimeInRange(NotificationService.this)) {

			// getText() returns a list, so its toString is bracketed, and "[]" means the
			// notification carried no text items at all.
			if (!event.getText().toString().equals("[]")) {

				if (GeneralMethod_GalmeRa.getGmailNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.google.android.gm")) {
						Intent myIntent = new Intent(this, StartActivityNew.class);
						// The body is the bracketed list form, so a single item "Sender: hi"
						// arrives as "[Sender: hi]".
						myIntent.putExtra("MSG_BODY", event.getText().toString());
						myIntent.putExtra("MSG_FROM", "MSG_GMAIL");
						myIntent.putExtra("MSG_TYPE", "MSG_GMAIL");
						// NEW_TASK is required to start an activity from a service context, and
						// CLEAR_TASK replaces any screen already in that task.
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(myIntent);
					}
				}

				if (GeneralMethod_GalmeRa.getWhatsAppNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.whatsapp")) {
						Intent myIntent = new Intent(this, StartActivityNew.class);
						myIntent.putExtra("MSG_BODY", event.getText().toString());
						myIntent.putExtra("MSG_FROM", "MSG_WHATSAPP");
						myIntent.putExtra("MSG_TYPE", "MSG_WHATSAPP");
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(myIntent);
					}
				}

				if (GeneralMethod_GalmeRa.getSnapChatNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.snapchat.android")) {
						Intent myIntent = new Intent(this, StartActivityNew.class);
						myIntent.putExtra("MSG_BODY", event.getText().toString());
						myIntent.putExtra("MSG_FROM", "MSG_SNAPCHAT");
						myIntent.putExtra("MSG_TYPE", "MSG_SNAPCHAT");
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(myIntent);
					}
				}

				if (GeneralMethod_GalmeRa.getViberNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.viber.voip")) {
						// Skips the event when the text list is exactly the single item in this
						// literal; any other text is forwarded.
						if (!event.getText().toString().equals("[Viber]")) {
							Intent myIntent = new Intent(this, StartActivityNew.class);
							myIntent.putExtra("MSG_BODY",event.getText().toString());
							myIntent.putExtra("MSG_FROM", "MSG_VIBER");
							myIntent.putExtra("MSG_TYPE", "MSG_VIBER");
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
						}
					}
				}

				if (GeneralMethod_GalmeRa.getWeChatNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.tencent.mm")) {
						Intent myIntent = new Intent(this, StartActivityNew.class);
						myIntent.putExtra("MSG_BODY",event.getText().toString());
						myIntent.putExtra("MSG_FROM", "MSG_WECHAT");
						myIntent.putExtra("MSG_TYPE", "MSG_WECHAT");
						myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(myIntent);

					}
				}
				
				if (GeneralMethod_GalmeRa.getLineNotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("jp.naver.line.android")) {
						// Applies the same single-item filter as the block above, with its own
						// literal.
						if (!event.getText().toString().equals("[Line]")) {
							Intent myIntent = new Intent(this, StartActivityNew.class);
							myIntent.putExtra("MSG_BODY",event.getText().toString());
							myIntent.putExtra("MSG_FROM", "MSG_LINE");
							myIntent.putExtra("MSG_TYPE", "MSG_LINE");
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
						}
					}
				}
				
				if (GeneralMethod_GalmeRa.getZALONotifycationStatus(NotificationService.this)) {
					if (event.getPackageName().equals("com.zing.zalo")) {
							Intent myIntent = new Intent(this, StartActivityNew.class);
							myIntent.putExtra("MSG_BODY",event.getText().toString());
							myIntent.putExtra("MSG_FROM", "MSG_ZALO");
							myIntent.putExtra("MSG_TYPE", "MSG_ZALO");
							myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
					}
				}

			}
		}
	}

	@Override
	protected void onServiceConnected() {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		// Delivery of events of this type is throttled to at most one per 100 ms.
		info.notificationTimeout = 100;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
		// Replaces the service configuration at connect time, so only notification-state events
		// arrive afterwards.
		setServiceInfo(info);
	}

	@Override
	public void onInterrupt() {

		// An interruption only logs to standard output, since no state needs resetting.
		System.out.println("onInterrupt");
	}

}
