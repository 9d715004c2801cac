/*
 * Launches the app through its package's launch intent and follows the gallery's clicks under
 * Robolectric. getNextStartedActivity pops one intent per call, so every click must be read before
 * the next one, or an assert sees the wrong screen.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsTheGalleryAndOpensFramesSettingsAndAssignments() {
		Intent launch = TestData.app().getPackageManager().getLaunchIntentForPackage("com.vellalia.sms.notification");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Fails if the manifest's launcher entry points at any other activity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		GridView grdFree = activity.findViewById(R.id.grdFree);
		assertEquals(3, grdFree.getChildCount());
		assertEquals(2, ((GridView) activity.findViewById(R.id.grdPaid)).getChildCount());

		// Item 1 of the free grid must give the detail screen paths to files already on disk, plus
		// its color and an isFB of "0".
		grdFree.getChildAt(1).performClick();
		Intent frame = shadowOf(activity).getNextStartedActivity();
		assertEquals(FreeImageDetailActivity.class.getName(), frame.getComponent().getClassName());
		assertTrue(new File(frame.getStringExtra("imagePath")).isFile());
		assertTrue(new File(frame.getStringExtra("soundPath")).isFile());
		assertEquals("#2ecc71", frame.getStringExtra("backgroundColor"));
		assertEquals("0", frame.getStringExtra("isFB"));

		activity.findViewById(R.id.btnSetting).performClick();
		Intent setting = shadowOf(activity).getNextStartedActivity();
		// Replaying the settings intent opens SettingActivity in its gallery mode, which shows
		// Back and hides Next.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btnNext).getVisibility());

		activity.findViewById(R.id.btnUnselect).performClick();
		assertEquals(UnSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
