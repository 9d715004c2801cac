/*
 * Holds one notification contact: phone number, sound path, image path, an animated flag kept as a
 * string, and a user name, each with a getter and setter.
 */
package com.galmera.notification.model;

public class NotifyUser { 
	private String userName;
	private String phoneNumber;
	private String soundPath;
	private String imagePath;
	private String animated;
	 
	/**
	 * Only four arguments are stored; songid and internal are accepted but not kept, and userName
	 * stays null until setUserName is called.
	 */
	public NotifyUser(String phoneNumber, String soundPath, String imgPath, String animated,String songid,String internal)
    {
        this.phoneNumber = phoneNumber;
        this.soundPath = soundPath;
        this.imagePath = imgPath;
        this.animated = animated;
    }
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getSoundPath() {
		return soundPath;
	}
	
	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}
	
	public String getImagePath() {
		return imagePath;
	}
	
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public String getAnimated() {
		return animated;
	}

	public void setAnimated(String animated) {
		this.animated = animated;
	}
}
