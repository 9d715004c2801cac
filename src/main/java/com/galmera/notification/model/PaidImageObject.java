/*
 * Passes all four ImageObject values on unchanged; MainActivity builds each one with a thumbnail
 * and a null original, sound and colour.
 */
package com.galmera.notification.model;

/**
 * A paid frame of the gallery. It only shows: the gallery reads its thumbnail and nothing else.
 */
public class PaidImageObject extends ImageObject {
	public PaidImageObject(String thumbNamePath, String orignalNamePath, String soundNamePath, String colorCode) {
		super(thumbNamePath, orignalNamePath, soundNamePath, colorCode);
	}
}
