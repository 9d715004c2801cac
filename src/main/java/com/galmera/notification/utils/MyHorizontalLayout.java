/*
 * Builds a horizontal row of tappable text items and turns a tap into a Handler message carrying
 * the item's index, so the owner reacts on its handler's thread.
 */
package com.galmera.notification.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalia.sms.notification.AnimationSetActivity;

/**
 * The animation picker: a row of items, one per add(text). A tap on item i sends handler an
 * AnimationSetActivity.ADDNEW message with "position" = i.
 */
public class MyHorizontalLayout extends LinearLayout {
	/**
	 * The owner must set this before any item is tapped, since each tap uses it.
	 */
	public Handler handler;

	public MyHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void add(String text) {
		// The index is the child count before this item is added, so items added in order get 0,
		// 1, 2 and so on.
		final int position = getChildCount();
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(18);
		item.setPadding(24, 24, 24, 24);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(AnimationSetActivity.ADDNEW);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		addView(item);
	}
}
