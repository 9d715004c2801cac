/*
 * Supplies a grid of free image thumbnails, loaded asynchronously by Universal Image Loader into
 * square cells that use the recycled-view holder pattern. Each cell is filled with its item's
 * color, and a tap opens FreeImageDetailActivity with that item's image path, sound path, color
 * and isFB value as extras.
 */
package com.galmera.notification.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellalia.sms.notification.FreeImageDetailActivity;
import com.vellalia.sms.notification.R;
import com.galmera.notification.model.FreeImageObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ThumbFreeAdapter extends BaseAdapter {

	/**
	 * Shared library singleton; it must be configured with init before the first displayImage
	 * call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int columWidth = 90;
	private LayoutInflater mInflater;
	private Context _mcontext;
	private List<FreeImageObject> listImageObject;
	private DisplayImageOptions options;

	public ThumbFreeAdapter(Context context, List<FreeImageObject> tListImageObject, int columnwidth) {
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
		LinearLayout lnlRoot;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_image, null);
			holder = new ViewHolder();
			holder.lnlRoot = (LinearLayout) convertView.findViewById(R.id.lnlRoot);
			holder.imageViews = (ImageView) convertView.findViewById(R.id.imgImageRow);
			// The square size is applied only when a row is inflated; recycled rows keep the size
			// they already have.
			holder.imageViews.setLayoutParams(new LinearLayout.LayoutParams(columWidth, columWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The color code must be a string Color.parseColor accepts, such as "#RRGGBB", or it
		// throws IllegalArgumentException.
		holder.lnlRoot.setBackgroundColor(Color.parseColor(listImageObject.get(position).getColorCode()));
		// The listener is replaced on every call, so a recycled row opens the item at its current
		// position.
		holder.lnlRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(_mcontext, FreeImageDetailActivity.class);
				intent.putExtra("imagePath", listImageObject.get(position).getOrignalNamePath());
				intent.putExtra("soundPath", listImageObject.get(position).getSoundNamePath());
				intent.putExtra("backgroundColor", listImageObject.get(position).getColorCode());
				intent.putExtra("isFB", listImageObject.get(position).getIsFB());
				_mcontext.startActivity(intent);

			}
		});
		// Starts an asynchronous load into the holder's ImageView, replacing any load pending for
		// that recycled view.
		imageLoader.displayImage(listImageObject.get(position).getThumbNamePath(), holder.imageViews, options);
		return convertView;
	}
}
