/* Stand-in for the ads library's listener, which no registry here serves. The stand-in never loads an ad, so nothing calls it. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
