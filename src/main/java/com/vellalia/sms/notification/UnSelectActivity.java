/*
 * Lists every stored notification entry from the database with a readable label, or shows an
 * empty-state layout when there are none. loadData reads the rows into NotifyUser objects before
 * the list adapter is created, and the back button only finishes the activity.
 */
package com.vellalia.sms.notification;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmera.notification.adapter.UnSelectAdapter;
import com.galmera.notification.model.NotifyUser;
import com.galmera.notification.utils.DBHelper;
import com.galmera.notification.utils.GeneralMethod_GalmeRa;
import com.galmera.notification.utils.SenderObject;

import java.util.ArrayList;
import java.util.List;

public class UnSelectActivity extends BaseActivity{
	private DBHelper mDB;
	private ImageView imgBack;
	private ListView lstUnSelect;
	private List<NotifyUser> lstNotifyUser;
	private LinearLayout lnlUnSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unselect);
		mDB = new DBHelper(this);
		// Runs before the adapter is built because the adapter receives lstNotifyUser.
		loadData();
		lstUnSelect = (ListView)findViewById(R.id.lstViewUnSelect);
		lstUnSelect.setAdapter(new UnSelectAdapter(UnSelectActivity.this, lstNotifyUser,0));
		lnlUnSelect = (LinearLayout) findViewById(R.id.lnlUnselect);
		if(lstNotifyUser != null && lstNotifyUser.size() > 0) {
			lstUnSelect.setVisibility(View.VISIBLE);
		} else {
			lnlUnSelect.setVisibility(View.VISIBLE);
		}
		imgBack = (ImageView)findViewById(R.id.btnBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UnSelectActivity.this.finish();
			}
		});
	}
	
	/**
	 * Reads columns 1 and 3 to 6 of each row. A database error is logged and leaves whatever rows
	 * were already added, possibly none.
	 */
	private void loadData(){
		Cursor mCursor = null;
		lstNotifyUser = new ArrayList<NotifyUser>();
		try {
			mDB.open();
			mCursor = mDB.getNotifyAllUser();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				String msgNumber = mCursor.getString(1);
				String imageNameTmp = mCursor.getString(3);
				String animated = mCursor.getString(4);
				String songid = mCursor.getString(5);
				String internal = mCursor.getString(6);
				// Plain numbers get their label from the contact lookup, except the
				// everyOnePhoneNumber marker, which gets the localized everyone string.
				// Social-type entries get a label from appName.
				if (!GeneralMethod_GalmeRa.isSocial(UnSelectActivity.this, msgNumber)) {
					SenderObject so = GeneralMethod_GalmeRa.uploadContactPhoto(
							UnSelectActivity.this, msgNumber, "",
							null, false);
					
					NotifyUser nu = new NotifyUser(msgNumber, "",
							imageNameTmp, animated, songid,
							internal);
					if (!msgNumber.equals("everyOnePhoneNumber")) {
						nu.setUserName(so.getSenderName());
					} else {
						nu.setUserName(getResources().getString(R.string.everyone));
					}
					lstNotifyUser.add(nu);
				} else {
					NotifyUser nu = new NotifyUser(msgNumber, "",
							imageNameTmp, animated, songid,
							internal);
					nu.setUserName(appName(msgNumber));
					lstNotifyUser.add(nu);
				}
				mCursor.moveToNext();
			}
			
		} catch (Exception e) {
			Log.e("Error", "", e);
		} finally {
			// When a cursor was obtained, both it and the database are closed, whether or not the
			// loop failed.
			if (mCursor != null) {
				mCursor.close();
				mDB.close();
			}
		}
	}
	
	/**
	 * Maps each of the seven message-type constants to its display label and anything else to an
	 * empty string.
	 */
	private String appName(String msgMode) {
		return (msgMode.equals("MSG_GMAIL") ? "Gmail" : (msgMode
				.equals("MSG_SNAPCHAT") ? "SnapChat" : (msgMode
				.equals("MSG_VIBER") ? "Viber" : (msgMode
				.equals("MSG_WHATSAPP") ? "Whatsapp" : (msgMode
				.equals("MSG_LINE") ? "Line" : (msgMode.equals("MSG_WECHAT") ? "WeChat" : (msgMode.equals("MSG_ZALO") ? "Zalo" : "")))))));
	}
}
