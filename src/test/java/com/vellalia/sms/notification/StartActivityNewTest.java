/*
 * Exercises StartActivityNew, the popup that queues incoming messages as pages of a ViewPager.
 * Each popup() call builds a new activity, and the queue carries over between them through shared
 * preferences, with the numbers encrypted; reply, close and Back clear it. recordPlayback replaces
 * the MediaPlayer shadow's info provider so the test sees each source that is prepared.
 */
package com.vellalia.sms.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.notification.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityNewTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestData.app());

	static StartActivityNew popup(String type, String from, String body) {
		Intent intent = new Intent(TestData.app(), StartActivityNew.class).putExtra("MSG_TYPE", type)
				.putExtra("MSG_FROM", from).putExtra("MSG_BODY", body);
		return Robolectric.buildActivity(StartActivityNew.class, intent).setup().get();
	}

	static ViewPager pager(StartActivityNew activity) {
		return activity.findViewById(R.id.vpgImage);
	}

	/** The page whose sender line reads from. */
	static View page(StartActivityNew activity, String from) {
		ViewPager vpg = pager(activity);
		// Searches only the pages the pager has created as child views, and fails with the
		// sender's number when none matches.
		for (int i = 0; i < vpg.getChildCount(); i++) {
			View page = vpg.getChildAt(i);
			if (((TextView) page.findViewById(R.id.txtMessageFrom)).getText().toString().equals(from)) {
				return page;
			}
		}
		throw new AssertionError("no page from " + from);
	}

	static void click(View page, int id) {
		page.findViewById(id).performClick();
		// Runs what the click posted to the main thread, such as a page change, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data sources that MediaPlayer is asked to play from now on. */
	static List<DataSource> recordPlayback() {
		// A thread-safe list, because sources are prepared off the main thread, as the polling
		// loop in the test shows.
		final List<DataSource> played = new CopyOnWriteArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				played.add(dataSource);
				// Every source reports a 1000 ms duration and no preparation delay.
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		return played;
	}

	@Test
	public void popupsQueueUpInTheirFramesAndReplyToTheirSender() throws Exception {
		String image = TestData.frameFile();
		DBHelper mDB = new DBHelper(TestData.app());
		mDB.creatNotifyUser(mDB, "+15550001", "/sound/one.wav", image);
		mDB.open();
		// The first number's row gets animation "2", which shows as a 300 ms animation on its
		// frame.
		mDB.updateAnimatedNotify("+15550001", "2");
		mDB.close();
		List<DataSource> played = recordPlayback();

		popup("MSG_SMS", "+15550001", "Hello");
		StartActivityNew activity = popup("MSG_SMS", "+15550009", "Bye");
		// The second popup holds both queued messages and opens on the newest, at index 1; a
		// number without a row gets no frame animation.
		assertEquals(2, pager(activity).getAdapter().getCount());
		assertEquals(1, pager(activity).getCurrentItem());

		View first = page(activity, "+15550001");
		View frame = first.findViewById(R.id.lnlRoot);
		assertTrue(frame.getBackground() instanceof BitmapDrawable);
		assertEquals(300, shadowOf(frame).getAnimations().get(0).getDuration()); // rotate2
		assertEquals("Hello", ((TextView) first.findViewById(R.id.txtMessage)).getText().toString());
		assertTrue(shadowOf((View) page(activity, "+15550009").findViewById(R.id.lnlRoot)).getAnimations().isEmpty());
		// Polls for up to about two seconds (100 × 20 ms), since playback starts off the main
		// thread.
		for (int i = 0; i < 100 && played.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(List.of(DataSource.toDataSource("/sound/one.wav")), played);

		// Back on the second page moves to index 0, and Next on the first moves to 1.
		click(page(activity, "+15550009"), R.id.btnBack);
		assertEquals(0, pager(activity).getCurrentItem());
		click(first, R.id.btnNext);
		assertEquals(1, pager(activity).getCurrentItem());

		click(first, R.id.btnReply);
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, reply.getAction());
		// Reply opens an sms: view intent to the page's sender and finishes the popup.
		assertEquals("sms:+15550001", reply.getDataString());
		assertTrue(activity.isFinishing());

		activity = popup("MSG_SMS", "+15550009", "Again");
		// The reply cleared the queue, so this popup has one page; closing it also removes
		// array_size.
		assertEquals(1, pager(activity).getAdapter().getCount());
		click(page(activity, "+15550009"), R.id.btnClose);
		assertTrue(activity.isFinishing());
		assertFalse(prefs.contains("array_size"));

		// Close while the sound is still preparing: it must never start.
		CountDownLatch preparing = new CountDownLatch(1), go = new CountDownLatch(1);
		// Blocks preparation until go is released, so the close below happens while preparation is
		// still running.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			preparing.countDown();
			try {
				go.await();
			} catch (InterruptedException e) {
			}
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		activity = popup("MSG_SMS", "+15550001", "Hello");
		assertTrue(preparing.await(2, TimeUnit.SECONDS));
		click(page(activity, "+15550001"), R.id.btnClose);
		go.countDown();
		// Once released, the player must reach END instead of starting.
		for (int i = 0; i < 100 && players.get(0).getState() != ShadowMediaPlayer.State.END; i++) {
			Thread.sleep(20);
		}
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void queueIsKeptEncryptedUntilBackAndDroppedWhenUnreadable() {
		popup("MSG_SMS", "+15550001", "Hello");
		StartActivityNew activity = popup("MSG_SMS", "+15550002", "Bye");
		assertEquals(2, pager(activity).getAdapter().getCount());
		// Queued numbers are saved per index under messNum_ keys, encrypted with the same password
		// the test decrypts with.
		String stored = prefs.getString("messNum_1", null);
		assertNotEquals("+15550002", stored);
		assertEquals("+15550002", BaseActivity.PBKDF2_ENCRYPTOR.decrypt(stored, "galmera"));

		// Back is consumed and finishes the popup, and the queue is emptied, so the next popup has
		// one page.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		assertEquals(1, pager(popup("MSG_SMS", "+15550003", "Hi")).getAdapter().getCount());

		// A stored entry that cannot be decrypted makes the popup drop the old queue rather than
		// fail, leaving only the new message.
		prefs.edit().putString("messNum_0", "not encrypted").commit();
		assertEquals(1, pager(popup("MSG_SMS", "+15550004", "Hi")).getAdapter().getCount());
	}

	@Test
	public void messengerPageShowsItsAppAndPrivacyBlanksSmsText() {
		StartActivityNew activity = popup("MSG_WHATSAPP", "MSG_WHATSAPP", "[WhatsApp: Alice: hi]");
		View page = pager(activity).getChildAt(0);
		// A messenger page shows a fixed line and the app's icon instead of the body.
		assertEquals("Message from Whatsapp", ((TextView) page.findViewById(R.id.txtMessage)).getText().toString());
		assertEquals(R.drawable.whatsapp, shadowOf(((ImageView) page.findViewById(R.id.imgAvatar)).getDrawable()).getCreatedFromResId());

		TestData.putBoolean("MSG_PRIVACY", true);
		page = page(popup("MSG_SMS", "+15550001", "secret"), "+15550001");
		assertEquals("", ((TextView) page.findViewById(R.id.txtMessage)).getText().toString());
	}

	@Test
	public void encryptorRoundTripsAndRefusesTheWrongPassword() {
		BaseActivity.Encryptor encryptor = BaseActivity.PBKDF2_ENCRYPTOR;
		String data = encryptor.encrypt("+15550001 héllo", "galmera");
		assertEquals("+15550001 héllo", encryptor.decrypt(data, "galmera"));
		// Both a wrong password and null input end in a RuntimeException.
		assertThrows(RuntimeException.class, () -> encryptor.decrypt(data, "other"));
		assertThrows(RuntimeException.class, () -> encryptor.decrypt(null, "galmera"));
	}
}
