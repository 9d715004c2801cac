/*
 * Lets the user switch SMS and per-messenger notifications, a privacy option and a quiet-hours
 * window, saving each change straight into the default SharedPreferences. onCreate reads the From
 * and MSG_MODE extras, builds the views through initialView, and then creates the two time pickers
 * from the hours and minutes that displayTime loaded, so initialView must run first. onResume
 * reloads every checkbox from stored state through setCheckData. When the screen was opened from
 * AnimationSetting, onResume moves on to RateActivity once the accessibility service is on.
 * Messenger checkboxes are stored only while accessibility is on; otherwise a click opens
 * AccessingActivity instead.
 */
package com.vellalia.sms.notification;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galmera.notification.utils.DBHelper;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;

public class SettingActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Back and Next are exclusive: initialView hides Back when From is AnimationSetting and hides
	 * Next otherwise.
	 */
	private ImageView imgBack, imgNext;
	private CheckBox chkSMS, chkGmail, chkSnapchat, chkViber, chkWhatsApp,
			chkLine, chkWeChat, chkZalo, chkTimeSleep,chkPrivacy;
	/**
	 * from selects the screen's flow, AnimationSetting or any other value; msgMode holds a
	 * messenger key such as MSG_GMAIL, which the Next button, isCheck and appName compare against.
	 */
	private String from;
	private String msgMode;

	/**
	 * Start and end of the quiet-hours window, loaded by displayTime and updated by the picker
	 * listeners; onCreate reads them once as the dialogs' starting values.
	 */
	private int fromHour;

	private int fromMinute;

	private int toHour;

	private int toMinute;
	private TextView txtTimeFrom;
	private TextView txtTimeTo;

	/**
	 * Built once in onCreate and reused on each tap of the matching time text.
	 */
	private TimePickerDialog fromDialog;
	private TimePickerDialog toDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_setting);
		// Both fields are later read through equals calls, so the launching intent is expected to
		// carry From, and MSG_MODE whenever isCheck or appName run.
		if (this.getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			from = bundle.getString("From");
			msgMode = bundle.getString("MSG_MODE");

		}
		initialView();

		// Created after initialView because displayTime inside it sets fromHour, fromMinute,
		// toHour and toMinute; the last argument true selects 24-hour mode.
		fromDialog = new TimePickerDialog(this, timePickerFromListener,
				fromHour, fromMinute, true);
		toDialog = new TimePickerDialog(this, timePickerToListener, toHour,
				toMinute, true);

	}

	/**
	 * Wires up all views in a needed order. displayTime must follow the lookup of the two time
	 * texts, and the checkboxes must exist before from decides which button to hide and whether
	 * checkSocialCheck runs.
	 */
	private void initialView() {
		// hide rows of apps that aren't installed
		display();

		imgBack = (ImageView) findViewById(R.id.btnBack);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgNext = (ImageView) findViewById(R.id.btnNext);
		imgNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next advances to RateActivity only if the checkbox for msgMode is ticked;
				// otherwise alert offers to close the screen without it.
				if(isCheck()){
					Intent intent = new Intent(SettingActivity.this,
							RateActivity.class);
					intent.putExtra("colorCode", "#ecf0f1");
					startActivity(intent);
					finish();
				}else{
					alert();
				}
				
				
			}
		});
		txtTimeFrom = (TextView) findViewById(R.id.txtFrom);
		txtTimeTo = (TextView) findViewById(R.id.txtTo);
		displayTime();
		txtTimeFrom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fromDialog.show();
			}
		});

		txtTimeTo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On button click dialog
				toDialog.show();
			}
		});

		chkTimeSleep = (CheckBox) findViewById(R.id.chkTimeSleep);
		chkSMS = (CheckBox) findViewById(R.id.chkSMS);
		chkGmail = (CheckBox) findViewById(R.id.chkGmail);
		chkWhatsApp = (CheckBox) findViewById(R.id.chkWhatsapp);
		chkSnapchat = (CheckBox) findViewById(R.id.chkSnapChat);
		chkViber = (CheckBox) findViewById(R.id.chkViber);
		chkLine = (CheckBox) findViewById(R.id.chkLine);
		chkWeChat = (CheckBox) findViewById(R.id.chkWeChat);
		chkZalo = (CheckBox) findViewById(R.id.chkZalo);
		chkPrivacy = (CheckBox) findViewById(R.id.chkPrivacy);

		// Only the SMS box is set here; the other boxes are filled by setCheckData in onResume,
		// which runs after onCreate.
		chkSMS.setChecked(GeneralMethod_GalmeRa.getSMSNotifycationStatus(this));

		// All boxes share this activity's onClick, which saves the new state under one key per
		// box.
		chkTimeSleep.setOnClickListener(this);
		chkSMS.setOnClickListener(this);
		chkGmail.setOnClickListener(this);
		chkWhatsApp.setOnClickListener(this);
		chkSnapchat.setOnClickListener(this);
		chkViber.setOnClickListener(this);
		chkLine.setOnClickListener(this);
		chkWeChat.setOnClickListener(this);
		chkZalo.setOnClickListener(this);
		chkPrivacy.setOnClickListener(this);

		// From AnimationSetting the user can only go forward; from anywhere else only back, with
		// messenger boxes limited to those found in the database.
		if (from.equals("AnimationSetting")) {
			imgBack.setVisibility(View.GONE);
		} else {
			imgNext.setVisibility(View.GONE);
			// check the app that user selected
			checkSocialCheck();
		}

	}
	
	 /**
	  * Warns that the messenger named by appName is not ticked; the positive button closes the
	  * screen without going to RateActivity, and the negative one only dismisses the dialog.
	  */
	 void alert(){
		  String message = appName() + " isn't checked. It will not show cute frame in incomming message.";
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setTitle("Message");
			bld.setMessage(message);
			bld.setPositiveButton("Continous", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}});
			bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}});
			bld.create().show();
	    }
	    /**
	     * Maps msgMode to a display name; any mode not listed, MSG_SMS included, gives an empty
	     * string.
	     */
	    private String appName(){
	    	if(msgMode.equals("MSG_GMAIL")){
	    		return "Gmail";
	    	}else if(msgMode.equals("MSG_SNAPCHAT")){
	    		return "SnapChat";
	    	}else if(msgMode.equals("MSG_VIBER")){
	    		return "Viber";
	    	}else if(msgMode.equals("MSG_WHATSAPP")){
	    		return "Whatsapp";
	    	}else if(msgMode.equals("MSG_LINE")){
	    		return "Line";
	    	}else if(msgMode.equals("MSG_WECHAT")){
	    		return "WeChat";
	    	}else if(msgMode.equals("MSG_ZALO")){
	    		return "Zalo";
	    	}else{
	    		return "";
	    	}
	    }

	/**
	 * Times are stored as strings and parsed here; the defaults give a window from 23:00 to 08:00.
	 * The keys spelled minues must match the ones the listeners below write.
	 */
	private void displayTime() {
		// get value for time
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		fromHour = Integer.parseInt(mPrefs.getString("from_hour", "23"));
		fromMinute = Integer.parseInt(mPrefs.getString("from_minues", "00"));
		toHour = Integer.parseInt(mPrefs.getString("to_hour", "8"));
		toMinute = Integer.parseInt(mPrefs.getString("to_minues", "00"));
		// pad turns single digits into two, so hour 8 and minute 0 show as 08:00.
		txtTimeFrom.setText(pad(fromHour) + ":" + pad(fromMinute));
		txtTimeTo.setText(pad(toHour) + ":" + pad(toMinute));
	}

	/**
	 * Updates the start field, its label and the stored strings together; commit writes
	 * synchronously, so a later displayTime reads the new value.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerFromListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			fromHour = selectedHour;
			fromMinute = selectedMinute;

			// set selected time into textview
			txtTimeFrom.setText(new StringBuilder().append(pad(fromHour))
					.append(":").append(pad(fromMinute)));

			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(SettingActivity.this);
			Editor ed = mPrefs.edit();
			// Stored padded, e.g. 7 becomes 07, which Integer.parseInt in displayTime reads back
			// as 7.
			ed.putString("from_hour", pad(fromHour));
			ed.putString("from_minues", pad(fromMinute));
			ed.commit();

		}
	};

	/**
	 * Same steps as the start listener, for the end of the window under the to_ keys.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerToListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			toHour = selectedHour;
			toMinute = selectedMinute;

			// set selected time into textview
			txtTimeTo.setText(new StringBuilder().append(pad(toHour))
					.append(":").append(pad(toMinute)));

			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(SettingActivity.this);
			Editor ed = mPrefs.edit();
			ed.putString("to_hour", pad(toHour));
			ed.putString("to_minues", pad(toMinute));

			ed.commit();

		}
	};
	/**
	 * Zero-pads values below 10 to two digits: 5 gives 05, while 12 stays 12.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, e.g. after AccessingActivity closes, so the boxes
		// reflect the current stored and service state.
		setCheckData();

		if (from.equals("AnimationSetting")) {
			// Once accessibility is on, the messenger named by msgMode is stored as enabled and
			// the flow skips straight to RateActivity.
			if (GeneralMethod_GalmeRa.isAccessibilitySettingsOn(SettingActivity.this)) {
				setIntialCheck(msgMode, true);
				Intent intent = new Intent(SettingActivity.this,
						RateActivity.class);
				intent.putExtra("colorCode", "#ecf0f1");
				startActivity(intent);
				finish();
			}

		}
	}
	
	/**
	 * Reports whether the checkbox matching msgMode is ticked; any other mode gives false, so Next
	 * then shows the alert.
	 */
	private boolean isCheck(){
		if(msgMode.equals("MSG_GMAIL")){
			return chkGmail.isChecked();
		}else if(msgMode.equals("MSG_SNAPCHAT")){
			return chkSnapchat.isChecked();
		}else if(msgMode.equals("MSG_VIBER")){
			return chkViber.isChecked();
		}else if(msgMode.equals("MSG_WHATSAPP")){
			return chkWhatsApp.isChecked();
		}else if(msgMode.equals("MSG_LINE")){
			return chkLine.isChecked();
		}else if(msgMode.equals("MSG_WECHAT")){
			return chkWeChat.isChecked();
		}else if(msgMode.equals("MSG_ZALO")){
			return chkZalo.isChecked();
		}else
			return false;
		
	}

	/**
	 * Without the accessibility service, all seven messenger keys are first stored as false, so
	 * the boxes below read back unticked; quiet hours and privacy are left as stored.
	 */
	private void setCheckData() {
		// uncheck social nofiticaiton if accessibility isn't available
		if (!GeneralMethod_GalmeRa.isAccessibilitySettingsOn(SettingActivity.this)) {
			setIntialCheck("MSG_GMAIL", false);
			setIntialCheck("MSG_SNAPCHAT", false);
			setIntialCheck("MSG_VIBER", false);
			setIntialCheck("MSG_WHATSAPP", false);
			setIntialCheck("MSG_LINE", false);
			setIntialCheck("MSG_WECHAT", false);
			setIntialCheck("MSG_ZALO", false);
		}

		chkGmail.setChecked(GeneralMethod_GalmeRa
				.getGmailNotifycationStatus(SettingActivity.this));
		chkWhatsApp.setChecked(GeneralMethod_GalmeRa
				.getWhatsAppNotifycationStatus(SettingActivity.this));
		chkSnapchat.setChecked(GeneralMethod_GalmeRa
				.getSnapChatNotifycationStatus(SettingActivity.this));
		chkViber.setChecked(GeneralMethod_GalmeRa
				.getViberNotifycationStatus(SettingActivity.this));
		chkWeChat.setChecked(GeneralMethod_GalmeRa
				.getWeChatNotifycationStatus(SettingActivity.this));
		chkLine.setChecked(GeneralMethod_GalmeRa
				.getLineNotifycationStatus(SettingActivity.this));
		chkZalo.setChecked(GeneralMethod_GalmeRa
				.getZALONotifycationStatus(SettingActivity.this));

		chkTimeSleep.setChecked(GeneralMethod_GalmeRa
				.getTimeSleepStatus(SettingActivity.this));
		
		chkPrivacy.setChecked(GeneralMethod_GalmeRa.getPrivacyStatus(this));

	}

	// enable only the checkboxes of messengers stored in the database
	private void checkSocialCheck() {
		// All messenger boxes start disabled; each database row whose second column holds a
		// messenger key re-enables its box, and a duplicate row simply enables it again.
		chkGmail.setEnabled(false);
		chkSnapchat.setEnabled(false);
		chkViber.setEnabled(false);
		chkWhatsApp.setEnabled(false);
		chkLine.setEnabled(false);
		chkWeChat.setEnabled(false);
		chkZalo.setEnabled(false);
		// get selected messager from database
		Cursor mCursor = null;
		DBHelper mDB = new DBHelper(this);
		try {
			mDB.open();
			mCursor = mDB.getNotifyAllUser();
			// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
			// and every messenger box stays disabled.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				// get phoneNumber from mCursor
				String phoneNumber = mCursor.getString(1);
				// Check which messenger this entry is
				if (phoneNumber.equals("MSG_GMAIL")) {
					chkGmail.setEnabled(true);
				} else if (phoneNumber.equals("MSG_SNAPCHAT")) {
					chkSnapchat.setEnabled(true);
				} else if (phoneNumber.equals("MSG_VIBER")) {
					chkViber.setEnabled(true);
				} else if (phoneNumber.equals("MSG_WHATSAPP")) {
					chkWhatsApp.setEnabled(true);
				} else if (phoneNumber.equals("MSG_LINE")) {
					chkLine.setEnabled(true);
				} else if (phoneNumber.equals("MSG_WECHAT")) {
					chkWeChat.setEnabled(true);
				} else if (phoneNumber.equals("MSG_ZALO")) {
					chkZalo.setEnabled(true);
				
				}

				mCursor.moveToNext();
			}

		} catch (Exception e) {
			// A database error is logged, and the boxes already enabled stay enabled.
			Log.e("Error", "", e);
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mDB.close();
			}
		}

	}

	@Override
	public void onClick(View v) {

		// Each box saves its new checked state under its own key. A messenger box saves only while
		// accessibility is on; otherwise nothing is stored, AccessingActivity opens, and the next
		// onResume rereads the stored state.
		switch (v.getId()) {
		case R.id.chkSMS:
			setCheck("MSG_SMS", chkSMS);
			break;
		case R.id.chkGmail:
			// check that the accessibility service is on
			if (isCheckAccessibility())
				setCheck("MSG_GMAIL", chkGmail);
			break;

		case R.id.chkLine:
			if (isCheckAccessibility())
				setCheck("MSG_LINE", chkLine);
			break;
		case R.id.chkWhatsapp:
			if (isCheckAccessibility())
				setCheck("MSG_WHATSAPP", chkWhatsApp);
			break;
		case R.id.chkSnapChat:
			if (isCheckAccessibility())
				setCheck("MSG_SNAPCHAT", chkSnapchat);
			break;
		case R.id.chkViber:
			if (isCheckAccessibility())
				setCheck("MSG_VIBER", chkViber);
			break;
		case R.id.chkWeChat:
			if (isCheckAccessibility())
				setCheck("MSG_WECHAT", chkWeChat);
			break;

		case R.id.chkZalo:
			if (isCheckAccessibility())
				setCheck("MSG_ZALO", chkZalo);
			break;

		case R.id.chkTimeSleep:
			setCheck("MSG_TIMESLEEP", chkTimeSleep);
			break;
		case R.id.chkPrivacy:
			setCheck("MSG_PRIVACY", chkPrivacy);
			break;

		default:
			break;
		}
	}
	/**
	 * Reads the box after the click has toggled it, so the new state is saved, e.g. ticking
	 * chkPrivacy stores MSG_PRIVACY as true.
	 */
	private void setCheck(String type, CheckBox chk) {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(SettingActivity.this);
		Editor ed = mPrefs.edit();
		ed.putBoolean(type, chk.isChecked());
		ed.commit();
	}

	/**
	 * Stores a given boolean under the key without looking at any checkbox.
	 */
	private void setIntialCheck(String type, boolean check) {
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(SettingActivity.this);
		Editor ed = mPrefs.edit();
		ed.putBoolean(type, check);
		ed.commit();
	}

	/**
	 * Returns true when the service is on; otherwise it starts AccessingActivity and returns
	 * false, so the caller skips saving.
	 */
	private boolean isCheckAccessibility() {
		if (!GeneralMethod_GalmeRa.isAccessibilitySettingsOn(SettingActivity.this)) {

			Intent intent = new Intent(SettingActivity.this,
					AccessingActivity.class);
			startActivity(intent);
			return false;
		} else {
			return true;
		}

	}
	/**
	 * Pairs each entry of packageNameList with the layout id at the same index in lnlID and shows
	 * that row only when isPackageInstalled reports the package present.
	 */
	private void display(){
		for(int i = 0; i < packageNameList.length; i ++){
			LinearLayout lnl = (LinearLayout) findViewById(lnlID[i]);
			if (isPackageInstalled(packageNameList[i], this))
				lnl.setVisibility(View.VISIBLE);
			else
				lnl.setVisibility(View.GONE);
		}
		
	}

}
