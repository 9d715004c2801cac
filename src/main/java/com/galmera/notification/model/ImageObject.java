/*
 * Holds four strings for one image entry: a thumbnail path, an original path, a sound path and a
 * colour code, each set through the constructor and readable and replaceable through its getter
 * and setter.
 */
package com.galmera.notification.model;

public class ImageObject {
	
	private String thumbNamePath;
	private String orignalNamePath;
	private String colorCode;
	private String soundNamePath;
	
	/**
	 * The argument order is thumbnail, original, sound, colour, which differs from the field
	 * declaration order, so callers must follow the parameters.
	 */
	public ImageObject(String tthumbNamePath,String torignalNamePath, String tsoundNamePath, String tcolorCode){
		this.thumbNamePath = tthumbNamePath;
		this.orignalNamePath = torignalNamePath;
		this.soundNamePath = tsoundNamePath;
		this.colorCode = tcolorCode;
	}
	
	public String getThumbNamePath() {
		return thumbNamePath;
	}
	public void setThumbNamePath(String thumbNamePath) {
		this.thumbNamePath = thumbNamePath;
	} 
	public String getOrignalNamePath() {
		return orignalNamePath;
	}
	public void setOrignalNamePath(String orignalNamePath) {
		this.orignalNamePath = orignalNamePath;
	}
	public String getSoundNamePath() {
		return soundNamePath;
	}
	public void setSoundNamePath(String soundNamePath) {
		this.soundNamePath = soundNamePath;
	}
	public String getColorCode() {
		return colorCode;
	}
	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}
}
