/*
 * Supplies a grid of paid image thumbnails, loaded asynchronously by Universal Image Loader into
 * square cells that use the recycled-view holder pattern; unlike the free grid, cells have no
 * background color and no tap action.
 */
package com.galmera.notification.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellalia.sms.notification.R;
import com.galmera.notification.model.PaidImageObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ThumbPaidAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int columWidth = 90;
	private LayoutInflater mInflater;
	private Context _mcontext;
	private List<PaidImageObject> listImageObject;
	private DisplayImageOptions options;

	public ThumbPaidAdapter(Context context, List<PaidImageObject> tListImageObject, int columnwidth) {
		this._mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.columWidth = columnwidth;
		listImageObject = tListImageObject;
		// Shows a loading stub until the image arrives, scales to the cell exactly, caches on disk
		// and in memory, and decodes as ARGB_8888.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_sun_2).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	}

	public int getCount() {
		return listImageObject == null ? 0 : listImageObject.size();
	}

	public Object getItem(int position) {
		return listImageObject.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		ImageView imageViews;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_image, null);
			holder = new ViewHolder();
			holder.imageViews = (ImageView) convertView.findViewById(R.id.imgImageRow);
			// The square size is set only at inflation; recycled rows keep theirs.
			holder.imageViews.setLayoutParams(new LinearLayout.LayoutParams(columWidth, columWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Starts an asynchronous load into the holder's ImageView, replacing any load pending for
		// that recycled view.
		imageLoader.displayImage(listImageObject.get(position).getThumbNamePath(), holder.imageViews, options);
		return convertView;
	}
}
