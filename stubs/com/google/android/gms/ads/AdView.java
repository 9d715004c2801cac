/* Stand-in for the ads library's banner view, which no registry here serves. It is an empty view of its AdSize (none until one is set): it loads and shows no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = mAdSize == null ? 0 : Math.round(mAdSize.width * density);
		int height = mAdSize == null ? 0 : Math.round(mAdSize.height * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Ignores the request even when no unit id was set, whereas the ads library's loadAd throws
	 * IllegalStateException in that case.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void resume() {
	}

	public void pause() {
	}
}
