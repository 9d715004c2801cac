/*
 * Shows a chosen image on a coloured background, lets the user pick an animation from a horizontal
 * gallery and previews it on the image. When Next is pressed, it stores the pick for the number
 * and moves on. onCreate must read the extras and the name array before initalView, because
 * initalView uses colorCode, image and animationList. The gallery reaches this activity only
 * through the shared handler, which records positionChose for the Next listener to save.
 */
package com.vellalia.sms.notification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmera.notification.utils.DBHelper;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;
import com.galmera.notification.utils.MyHorizontalLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class AnimationSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_animation_imagedetail);

		if (getIntent().getExtras() != null) {
			number = getIntent().getExtras().getString("number");
			colorCode = getIntent().getExtras().getString("colorCode");
			image = getIntent().getExtras().getString("image");

		}
		animationList = getResources().getStringArray(R.array.action_items);
		initalView();

		initialAdsMob();
	}

	private String[] animationList;
	private String colorCode;
	private String fly;
	private String shake;
	private String move;
	private String rotate;
	private String none;
	private Animation performAnimation;

	private FrameLayout flRoot;
	private MyHorizontalLayout myHorizontalLayout;
	private DBHelper mDB;
	private ImageView imageView;
	private InterstitialAd interstitial;
	private ImageView btnNext;
	private ImageView btnSound;
	private AdView adView;
	private AdRequest adRequest;
	private ImageView imgView;
	private String number;
	private String image;
	/**
	 * Indexed by gallery position minus one: position 1 maps to rotate1 and position 4 to rotate4,
	 * while position 0 has no entry and means no animation.
	 */
	private int[] animationXML = new int[] { R.anim.rotate1, R.anim.rotate2,
			R.anim.rotate3, R.anim.rotate4 };

	private void initalView() {
		btnSound = (ImageView) findViewById(R.id.imgShare);
		btnNext = (ImageView) findViewById(R.id.imgNext);
		imageView = (ImageView) findViewById(R.id.imgView);
		// The image extra is used as a file path and decoded straight into a bitmap for the
		// preview.
		File imageFile = new File(image);
		Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		imageView.setImageBitmap(bmp);

		flRoot = (FrameLayout) findViewById(R.id.flRoot);
		if (colorCode.equals("#e74c3c") || colorCode.equals("#c0392b")
				|| colorCode.equals("#d35400")) {
			// these colours keep the layout's own background
		} else {
			flRoot.setBackgroundColor(Color.parseColor(colorCode));
		}

		mDB = new DBHelper(this);
		myHorizontalLayout = (MyHorizontalLayout) findViewById(R.id.mygallery);
		// Handing over this handler lets the gallery post messages to handleMessage below.
		myHorizontalLayout.handler = handler;

		// Adds one gallery entry per name, in array order.
		for (int i = 0; i < animationList.length; i++) {
			myHorizontalLayout.add(animationList[i]);
		}

		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				// Opens SongActivity for the same number, passed under the key numberPhone.
				Intent intentSetRing = new Intent(AnimationSetActivity.this,
						SongActivity.class);
				intentSetRing.putExtra("numberPhone", number);
				startActivity(intentSetRing);
			}
		});

		

		/***** animation ***/
		performAnimation = AnimationUtils.loadAnimation(this, animationXML[1]);
		// Repeat count counts replays after the first run, so the sound button animates 39 times
		// in total.
		performAnimation.setRepeatCount(38);

		btnSound.startAnimation(performAnimation);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The open, update, close bracket stores the current pick as a decimal string, for
				// example "2", or "0" if the handler never set a nonzero position.
				mDB.open();
				mDB.updateAnimatedNotify(number, "" + positionChose);
				mDB.close();

				// Social numbers go to RateActivity only when their notification status is on.
				// Otherwise SettingActivity opens with From set to AnimationSetting and the number
				// as MSG_MODE. Numbers that are not social always go to RateActivity.
				if (GeneralMethod_GalmeRa.isSocial(AnimationSetActivity.this,
						number)) {
					if (GeneralMethod_GalmeRa.getNotifycationStatus(
							AnimationSetActivity.this, number)) {
						intentToClassFinish(RateActivity.class, colorCode,
								number, image);
					} else {
						Intent intentSetting = new Intent(
								AnimationSetActivity.this, SettingActivity.class);
						intentSetting.putExtra("From", "AnimationSetting");
						intentSetting.putExtra("MSG_MODE", number);
						startActivity(intentSetting);
						finish();
					}
				} else {
					intentToClassFinish(RateActivity.class, colorCode, number,
							image);
				}

			}
		});
	}

	
	/**
	 * The last gallery position received by the handler; it starts at 0 and is the value Next
	 * saves.
	 */
	private int positionChose;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The position is read from the message's data bundle, not from msg.arg1.
			int position = msg.getData().getInt("position");
			positionChose = position;
			/**
			 * animation
			 */
			if (position != 0) {
				// The animation is reloaded for any message type with a nonzero position (position
				// 2 loads animationXML[1]), but only ADDNEW plays it on the image.
				performAnimation = AnimationUtils.loadAnimation(
						AnimationSetActivity.this,
						animationXML[position - 1]);
			}
			switch (msg.what) {
			case ADDNEW:
				if (position != 0) {
					imageView.startAnimation(performAnimation);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Message code that makes handleMessage play the chosen animation.
	 */
	public final static int ADDNEW = 0x0003;

	private void initialAdsMob() {

		adView = new AdView(this);

		adView.setAdSize(AdSize.BANNER);

		adView.setAdUnitId(getResources().getString(R.string.am_banner));

		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);

		layout.addView(adView);

		adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);

		interstitial
				.setAdUnitId(getResources().getString(R.string.full_banner));

		// As soon as an interstitial finishes loading, this listener shows it.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitial.isLoaded()) {
					interstitial.show();
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		// The banner is paused before the activity's own pause and resumed after super.onResume,
		// mirroring the lifecycle order.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this screen until Next routes onward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
