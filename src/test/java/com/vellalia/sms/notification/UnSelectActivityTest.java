/*
 * Checks UnSelectActivity, the list of stored assignments. It shows an empty-state view when there
 * are no rows and otherwise names each row. delete() taps a row's delete button, answers the alert
 * with the given button and idles the main looper so the list refresh runs before any assert.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.notification.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnSelectActivityTest {

	private static String name(ListView list, int row) {
		// Row views exist only after populateItems has laid the list out.
		return ((TextView) list.getChildAt(row).findViewById(R.id.txtName)).getText().toString();
	}

	private static void delete(ListView list, int row, int button) {
		list.getChildAt(row).findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsAssignmentsByNameAndDeletesOnYes() {
		UnSelectActivity empty = Robolectric.setupActivity(UnSelectActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.lnlUnselect).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.lstViewUnSelect).getVisibility());

		// Registered before the activity loads, because the number's label comes from the contacts
		// lookup.
		TestData.registerContacts();
		DBHelper mDB = new DBHelper(TestData.app());
		mDB.creatNotifyEveryOne(mDB, "everyOnePhoneNumber", "sound", "image");
		mDB.creatNotifyUser(mDB, "MSG_VIBER", "sound", "image");
		mDB.creatNotifyUser(mDB, TestData.CONTACT_NUMBER, "sound", "image");
		UnSelectActivity activity = Robolectric.setupActivity(UnSelectActivity.class);
		assertEquals(View.GONE, activity.findViewById(R.id.lnlUnselect).getVisibility());
		ListView list = activity.findViewById(R.id.lstViewUnSelect);
		shadowOf(list).populateItems();
		// Rows appear in insertion order here: the everyone row reads Everyone, the MSG_VIBER key
		// reads Viber, and the number reads as the contact's name.
		assertEquals("Everyone", name(list, 0));
		assertEquals("Viber", name(list, 1));
		assertEquals("anna", name(list, 2));

		delete(list, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is MSG_VIBER: No keeps all three rows, and Yes removes it from both the list and
		// the database.
		delete(list, 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(mDB.getPhoneNumberExist(mDB, "MSG_VIBER"));
		assertTrue(mDB.getPhoneNumberExist(mDB, TestData.CONTACT_NUMBER));
	}
}
