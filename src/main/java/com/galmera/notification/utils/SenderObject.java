/*
 * Holds one popup page's data; every field except isPlay is fixed at construction.
 */
package com.galmera.notification.utils;

import android.graphics.Bitmap;

/**
 * One popup page: who sent it, what it says and of which type ("MSG_SMS" or a messenger key).
 * isPlay is true once the page's sound has had its chance to play.
 */
public class SenderObject {
	private String senderName;
	private String senderNo;
	private Bitmap avatar;
	private String senderMessage;
	/**
	 * Unlike the other fields this one can change, so the same page object can record that its
	 * sound has already had its turn.
	 */
	private boolean isPlay;
	private String type;

	public SenderObject(String senderName, String senderNo, Bitmap avatar, String fourth,
			String senderMessage, boolean isPlay, String type) {
		this.senderName = senderName;
		this.senderNo = senderNo;
		this.avatar = avatar;
		this.senderMessage = senderMessage;
		this.isPlay = isPlay;
		this.type = type;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderNo() {
		return senderNo;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public String getSenderMessage() {
		return senderMessage;
	}

	public String getType() {
		return type;
	}

	public boolean isPlay() {
		return isPlay;
	}

	/**
	 * This is the only mutator; a page built with isPlay false is set to true here once its sound
	 * has had its turn.
	 */
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
