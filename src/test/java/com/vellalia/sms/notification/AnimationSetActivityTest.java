/*
 * Drives AnimationSetActivity through Robolectric with a stored row and the extras the detail
 * screen passes. One test walks the whole step: the preview, picking an animation, choosing a
 * sound, back being swallowed, and moving on to RateActivity with the stored choice. The other
 * shows a messenger target whose switch is off being sent to the settings first.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmera.notification.utils.DBHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationSetActivityTest {

	private static AnimationSetActivity open(String number, String image) {
		DBHelper mDB = new DBHelper(TestData.app());
		// Creates the target's row first, as FreeImageDetailActivity would, so the screen starts
		// with stored data for this number.
		mDB.creatNotifyUser(mDB, number, "sound", image);
		Intent intent = new Intent(TestData.app(), AnimationSetActivity.class).putExtra("number", number)
				.putExtra("colorCode", "#3498db").putExtra("image", image);
		// setup takes the activity through create, start, resume and becoming visible, so layout
		// and listeners are in place.
		return Robolectric.buildActivity(AnimationSetActivity.class, intent).setup().get();
	}

	@Test
	public void pickedAnimationIsPreviewedAndStoredThenRateFollows() throws Exception {
		String image = TestData.frameFile();
		AnimationSetActivity activity = open("+15550001", image);
		ImageView imgView = activity.findViewById(R.id.imgView);
		assertNotNull(imgView.getDrawable());
		assertEquals(Color.parseColor("#3498db"), ((ColorDrawable) activity.findViewById(R.id.flRoot).getBackground()).getColor());
		assertTrue(((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0) instanceof AdView);
		assertTrue(activity.findViewById(R.id.flRoot).getHeight() > activity.findViewById(R.id.mainLayout).getHeight());

		ViewGroup picker = activity.findViewById(R.id.mygallery);
		assertEquals(5, picker.getChildCount());
		// Tapping item 2 posts a message to the screen's handler, so the main looper must be idled
		// before the animation appears.
		picker.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, shadowOf((View) imgView).getAnimations().get(0).getDuration()); // rotate2

		activity.findViewById(R.id.imgShare).performClick();
		Intent song = shadowOf(activity).getNextStartedActivity();
		assertEquals(SongActivity.class.getName(), song.getComponent().getClassName());
		// The sound is chosen per target, so the same number travels on to SongActivity.
		assertEquals("+15550001", song.getStringExtra("numberPhone"));

		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back is consumed: onKeyDown returns true and the screen stays open.
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.imgNext).performClick();
		// Column 4 of the number's single row now holds the picked position, 2.
		assertEquals("2;", TestData.rows("+15550001", 4));
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("#3498db", rate.getStringExtra("colorCode"));
		assertEquals("+15550001", rate.getStringExtra("number"));
		assertEquals(image, rate.getStringExtra("image"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messengerSwitchedOffGoesToSettingsFirst() throws Exception {
		// MSG_VIBER reads false by default, so the next step goes to SettingActivity with the key
		// to switch on.
		AnimationSetActivity activity = open("MSG_VIBER", TestData.frameFile());
		activity.findViewById(R.id.imgNext).performClick();
		Intent setting = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals("AnimationSetting", setting.getStringExtra("From"));
		assertEquals("MSG_VIBER", setting.getStringExtra("MSG_MODE"));
	}
}
