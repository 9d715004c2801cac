/*
 * Feeds a ViewPager with one page per SenderObject, each showing a notification's sender, text and
 * avatar, and applies the per-sender look and sound stored in the database. instantiateItem
 * inflates a page, rebinds the shared view fields to it and wires its four buttons to post
 * messages to the host's Handler. It then calls setNotification, which reads the stored settings,
 * sets the page background, may start an animation, and may start playback through playSound or
 * playSoundRingTone. Those players share the mediaPlayer field, which the Close and Reply handlers
 * stop and clear under the adapter's lock. Each item's play flag is set after its first binding,
 * so a rebuilt page does not sound again.
 */
package com.galmera.notification.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.telephony.PhoneNumberUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalia.sms.notification.R;
import com.vellalia.sms.notification.StartActivityNew;
import com.galmera.notification.utils.DBHelper;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;
import com.galmera.notification.utils.SenderObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageDetailAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<SenderObject> _mSo;
	private DBHelper mDB;
	/**
	 * Holds the animation most recently started on a page background; each setNotification that
	 * uses an animation replaces it.
	 */
	Animation performAnimation;
	/**
	 * The player currently in use, if any; written by the main thread and by playSound's worker
	 * thread, and set to null whenever its player is released or taken, so later checks see no
	 * player.
	 */
	private volatile MediaPlayer mediaPlayer;
	/**
	 * Receives button events as message codes 0 for next, 1 for previous, 2 for close and 3 for
	 * reply, each carrying the page's position under the key "position".
	 */
	private Handler mHandeler;
	/**
	 * Indexed by the stored animation setting minus one, so setting 1 selects the first entry and
	 * 4 the last; setting 0 means no animation.
	 */
	private int animationXML[] = { R.anim.rotate1, R.anim.rotate2, R.anim.rotate3, R.anim.rotate4 };

	/**
	 * These view fields are reassigned on every instantiateItem call, so they point at the page
	 * bound most recently; setNotification and getMessageBody write to that page.
	 */
	private ImageView btnClose, btnNext, btnPrevious;
	private LinearLayout lnlReply;
	private ImageView imgAvatar;
	private TextView txtMessage, txtMessageFrom;
	private FrameLayout flRoot;
	

	/**
	 * The list is kept by reference, so the caller's later changes show in getCount and in pages
	 * built afterwards; the context is later cast to StartActivityNew when sound stops, so it must
	 * be that activity.
	 */
	public ImageDetailAdapter(Context context, List<SenderObject> so, Handler handerler) {
		this.mContext = context;
		this._mSo = so;
		mDB = new DBHelper(context);
		this.mHandeler = handerler;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return _mSo == null ? 0 : _mSo.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the inflated root view.
		return view == object;
	}

	/**
	 * Builds the page for position, fills it, applies the stored settings, marks the item as
	 * played, adds the view to the container, and returns that view as the page's key.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View itemView;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.activity_start, container, false);
		flRoot = (FrameLayout) itemView.findViewById(R.id.lnlRoot);
		lnlReply = (LinearLayout) itemView.findViewById(R.id.btnReply);
		imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
		txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
		// Lets a long message scroll inside its TextView instead of being cut off.
		txtMessage.setMovementMethod(new ScrollingMovementMethod());
		txtMessageFrom = (TextView) itemView.findViewById(R.id.txtMessageFrom);

		btnPrevious = (ImageView) itemView.findViewById(R.id.btnBack);
		btnNext = (ImageView) itemView.findViewById(R.id.btnNext);
		btnClose = (ImageView) itemView.findViewById(R.id.btnClose);

		// Close notifies the host first, then stops any sound.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = mHandeler.obtainMessage(2);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandeler.sendMessage(msg);

				// Clearing the field under the same lock that playSound's worker uses makes the
				// worker skip start() for a player taken here.
				synchronized (ImageDetailAdapter.this) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
						// A player that is still preparing is released by playSound's thread.
						mediaPlayer = null;
					}
				}

			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = mHandeler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandeler.sendMessage(msg);

			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = mHandeler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandeler.sendMessage(msg);

			}
		});
		// Reply stops any sound before notifying the host, the reverse of Close's order.
		lnlReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				synchronized (ImageDetailAdapter.this) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
						// A player that is still preparing is released by playSound's thread.
						mediaPlayer = null;
					}
				}
				Message msg = mHandeler.obtainMessage(3);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				mHandeler.sendMessage(msg);

			}
		});

		// For a list of 3, position 0 shows only Next, position 1 shows both arrows and position 2
		// shows only Previous; a single-item list hides both.
		if (position == 0) {
			if (_mSo.size() > 1) {
				btnPrevious.setVisibility(View.GONE);
				btnNext.setVisibility(View.VISIBLE);
			} else {
				btnNext.setVisibility(View.GONE);
				btnPrevious.setVisibility(View.GONE);
			}

		} else if (position > 0 && position < _mSo.size() - 1) {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);

		} else if (position == _mSo.size() - 1) {
			btnPrevious.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
		}

		SenderObject so = _mSo.get(position);
		// SMS items show a name or number, the message text and a contact avatar; other types show
		// a label and avatar derived from the message field.
		if (so.getType().equals("MSG_SMS")) {
			if (so.getSenderName() != null && so.getSenderName().length() > 0) {
				// Upper-cases only the first letter, so "anna" is shown as "Anna".
				String cap = so.getSenderName().substring(0, 1).toUpperCase() + so.getSenderName().substring(1);
				txtMessageFrom.setText(cap);
			} else {
				txtMessageFrom.setText(so.getSenderNo());
			}
			// When the privacy setting is on, the message text is blanked.
			if (!GeneralMethod_GalmeRa.getPrivacyStatus(mContext)) {
				txtMessage.setText(so.getSenderMessage());
			} else {
				txtMessage.setText("");
			}
			if (so.getAvatar() != null) {
				imgAvatar.setImageBitmap(so.getAvatar());
			} else {
				imgAvatar.setImageResource(R.drawable.icon_default);
			}

			// Must run after the view fields are bound, because it sets the background and
			// animation on flRoot.
			setNotification(so);
		} else {
			// With no sender name, the From field keeps the freshly inflated layout's text.
			if (so.getSenderName() != null && so.getSenderName().length() > 0) {
				txtMessageFrom.setText(so.getSenderName());
			}
			// For non-SMS items the message field holds a type token such as "MSG_GMAIL", which
			// getMessageBody turns into a label while also setting the avatar.
			txtMessage.setText(getMessageBody(so.getSenderMessage()));

			setNotification(so);
		}

		// Set after setNotification, so sound plays on the first binding only; if the page is
		// destroyed and rebuilt, setNotification sees the flag and stays silent.
		_mSo.get(position).setPlay(true);

		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view only; a sound that is still playing keeps running.
		container.removeView((View) object);
	}

	/**
	 * Looks up the sender's stored settings, falls back to the shared "everyone" row when the
	 * sender has no sound, then applies the background, animation and sound if both a sound and an
	 * image are set.
	 */
	private void setNotification(SenderObject so) {
		Cursor mCursor = null;
		String soundNameTmp = "";
		String imageNameTmp = "";
		String animated = "0";
		String songid = "";
		String intenal = "";
		try {
			// Find the sender's own settings
			mDB.open();

			// Row columns read here: 1 phone number, 2 sound file path, 3 image path, 4 animation
			// index, 5 song id, 6 internal-storage flag.
			mCursor = mDB.getNotifyAllUser();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String phoneNumber = mCursor.getString(1);
				if (so.getType().equals("MSG_SMS")) {
					// SMS numbers are matched with PhoneNumberUtils.compare, which tolerates
					// format differences such as a country prefix; other types need an exact
					// string match.
					if (PhoneNumberUtils.compare(phoneNumber, so.getSenderNo())) {
						imageNameTmp = mCursor.getString(3);
						soundNameTmp = mCursor.getString(2);
						animated = mCursor.getString(4);
						songid = mCursor.getString(5);
						intenal = mCursor.getString(6);
						break;
					}
				} else {
					if (phoneNumber.equals(so.getSenderNo())) {
						imageNameTmp = mCursor.getString(3);
						soundNameTmp = mCursor.getString(2);
						animated = mCursor.getString(4);
						songid = mCursor.getString(5);
						intenal = mCursor.getString(6);
						break;
					}
				}

				mCursor.moveToNext();
			}

		} catch (Exception e) {
			Log.e("Error", "", e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mDB.close();
			}
		}
		// If the sender has no settings, fall back to the settings for everyone
		if (soundNameTmp.trim().length() == 0) {
			try {
				mDB.open();
				// If several rows come back, the loop keeps the last row's values.
				mCursor = mDB.getNotifyUserByPhone("everyOnePhoneNumber");
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					imageNameTmp = mCursor.getString(3);
					soundNameTmp = mCursor.getString(2);
					animated = mCursor.getString(4);
					songid = mCursor.getString(5);
					intenal = mCursor.getString(6);
					mCursor.moveToNext();
				}

			} catch (Exception e) {
				Log.e("Error", "", e);
			} finally {
				if (mCursor != null) {
					mCursor.close();
					mDB.close();
				}
			}
		}

		// Both values must be non-empty: a sender row with a sound but no image skips the fallback
		// and applies nothing.
		if (soundNameTmp.trim().length() != 0 && imageNameTmp.trim().length() != 0) {

			File f = new File(imageNameTmp);
			Resources res = mContext.getResources();
			Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
			BitmapDrawable bd = new BitmapDrawable(res, bmp);
			// setBackground exists only from API 16, so older releases use the older setter.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				flRoot.setBackgroundDrawable(bd);
			} else {
				flRoot.setBackground(bd);
			}

			// set animation
			int animatedInt = Integer.parseInt(animated);
			// For example, a stored "2" selects animationXML[1], rotate2.
			if (animatedInt != 0) {
				performAnimation = AnimationUtils.loadAnimation(mContext, animationXML[animatedInt - 1]);
				// The animation runs once plus 6 repeats, 7 times in all.
				performAnimation.setRepeatCount(6);
				flRoot.startAnimation(performAnimation);
			}

			// A song id of "0" plays the stored file path; any other id plays a media-library
			// track.
			if (!so.isPlay()) {
				// Then set Sound

				if (songid.equals("0")) {
					// play Default Sound
					playSound(soundNameTmp);
				} else {

					// play Sound Ring
					playSoundRingTone(songid, intenal);
				}
			} else {
				so.setPlay(true);
			}
		}
	}

	/**
	 * Plays a file from path only in normal ringer mode, preparing it on a worker thread so the
	 * caller does not block.
	 */
	public void playSound(final String path) {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {

			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum before playing; flag 0 shows no volume UI.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			new Thread(new Runnable() {
				public void run() {
					final MediaPlayer player = new MediaPlayer();
					// Published before prepare() so Close or Reply can take the player while it is
					// still preparing.
					mediaPlayer = player;
					try {
						player.setDataSource(path);
						player.prepare();
						synchronized (ImageDetailAdapter.this) {
							// Close or Reply may have taken the player from the field meanwhile.
							if (mediaPlayer == player) {
								player.start();
							}
						}

					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					synchronized (ImageDetailAdapter.this) {
						// A player that failed, or that was taken from the field, does not play.
						if (mediaPlayer != player || !player.isPlaying()) {
							if (mediaPlayer == player) {
								mediaPlayer = null;
							}
							player.release();
							return;
						}
					}
					// Releases the player when playback ends and lets the screen turn off again.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}

							((StartActivityNew) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}

					});

				}
			}).start();
		} else {
			((StartActivityNew) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// In silent or vibrate mode nothing plays, so the keep-screen-on flag is cleared at
			// once instead of on completion.
			return;

		}
	}

	/**
	 * Plays a media-library track synchronously on the calling thread; the no-argument Handler
	 * binds to the caller's Looper, so this must be called from a thread that has one, such as the
	 * main thread.
	 */
	public void playSoundRingTone(String songid, String internal) {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			Handler handler = new Handler();

			try {
				Uri contentUri;
				// A flag of "1" picks the internal media store; for a song id of "42" the track
				// URI is the chosen content URI with "/42" appended.
				if (internal.equals("1")) {
					contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Long.parseLong(songid));
				} else {
					contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(songid));
				}
				// Assigns the shared field directly, replacing any player reference held there.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(mContext, contentUri);
				mediaPlayer.prepare();
				mediaPlayer.start();

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
						((StartActivityNew) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				});

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// A player that failed to prepare or start is released here.
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Stop the ringtone after 30 seconds
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Only a player that is still playing after the delay is stopped; one that
					// finished earlier has already released itself and cleared the field.
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							((StartActivityNew) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					}
				}
			}, 30000L);
		} else {
			((StartActivityNew) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
	}

	/**
	 * Maps a type token to a display label and also sets the page's avatar to that service's icon.
	 */
	private String getMessageBody(String body) {
		String s = "";
		if (body.equals("MSG_GMAIL")) {
			s = "Message from Gmail";
			imgAvatar.setImageResource(R.drawable.gmail);
		} else if (body.equals("MSG_SNAPCHAT")) {
			s = "Message from SnapChat";
			imgAvatar.setImageResource(R.drawable.snapchat);
		} else if (body.equals("MSG_VIBER")) {
			s = "Message from Viber";
			imgAvatar.setImageResource(R.drawable.viber);
		} else if (body.equals("MSG_WHATSAPP")) {
			s = "Message from Whatsapp";
			imgAvatar.setImageResource(R.drawable.whatsapp);
		} else if (body.equals("MSG_ZALO")) {
			s = "Message from Zalo";
			imgAvatar.setImageResource(R.drawable.zalo);
		} else if (body.equals("MSG_WECHAT")) {
			s = "Message from Wechat";
			imgAvatar.setImageResource(R.drawable.wechat);
		} else if (body.equals("MSG_LINE")) {
			s = "Message from Line";
			imgAvatar.setImageResource(R.drawable.line);
		}
		// An unknown token returns an empty string and leaves the avatar unchanged.
		return s;
	}
}
