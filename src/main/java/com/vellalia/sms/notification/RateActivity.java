/*
 * Paints its root with the colour it was started with, and sends the rate button to the store
 * listing for this app's own package, read at run time.
 */
package com.vellalia.sms.notification;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The last step of setting a frame up: on the frame's colour, it offers to rate the app. Leaving
 * it returns to the gallery beneath.
 */
public class RateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		// The colour arrives as "colorCode" from intentToClassFinish.
		findViewById(R.id.lnlRoot).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("colorCode")));
		findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException e) {
					// no store app on this device
				}
			}
		});
	}
}
