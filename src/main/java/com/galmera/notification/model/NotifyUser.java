package com.galmera.notification.model;

/**
 * userName is not set by the constructor and stays null until setUserName. The adapter shows it as
 * the row title.
 */
public class NotifyUser { 
	private String userName;
	private String phoneNumber;
	private String videoVideoPath;
	private String videoImagePath;
	private String animated;
	 
	public NotifyUser(String phoneNumber, String videoVideoPath, String imgPath, String animated,String songid,String internal)
    {
        this.phoneNumber = phoneNumber;
        this.videoVideoPath = videoVideoPath;
        // The image path argument is stored as videoImagePath.
        this.videoImagePath = imgPath;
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
	
	public String getVideoVideoPath() {
		return videoVideoPath;
	}
	
	public void setVideoVideoPath(String videoVideoPath) {
		this.videoVideoPath = videoVideoPath;
	}
	
	public String getVideoImagePath() {
		return videoImagePath;
	}
	
	public void setVideoImagePath(String videoImagePath) {
		this.videoImagePath = videoImagePath;
	}
	
	public String getAnimated() {
		return animated;
	}

	public void setAnimated(String animated) {
		this.animated = animated;
	}
}
