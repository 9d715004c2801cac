/*
 * Shows one explanatory screen whose button opens the system's accessibility settings and then
 * closes this screen, so coming back from the settings does not land on it again.
 */
package com.vellalia.sms.notification;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Tells the user that messenger popups need this app's accessibility service, and opens the
 * system's accessibility settings.
 */
public class AccessingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessing);
		findViewById(R.id.btnAccess).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
				finish();
			}
		});
	}
}
