/*
 * Extends ImageObject with one extra string, isFB, set in the constructor and exposed through a
 * getter and setter, while the other four values go to the parent.
 */
package com.galmera.notification.model;

public class FreeImageObject extends ImageObject {
	private String isFB;
	public FreeImageObject(String thumbNamePath, String orignalNamePath, String soundNamePath, String colorCode,String tisFB) {
		super(thumbNamePath, orignalNamePath, soundNamePath, colorCode);
		this.isFB = tisFB;
	}
	
	public String getIsFB() {
		return isFB;
	}
	public void setIsFB(String isFB) {
		this.isFB = isFB;
	}
}
