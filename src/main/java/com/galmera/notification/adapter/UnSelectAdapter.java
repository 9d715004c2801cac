/*
 * Binds a list of NotifyUser records to rows that show an avatar, a name and a delete button, and
 * lets the user remove a record. getView inflates or recycles a row, loads the avatar from a local
 * file and attaches a delete handler. On Yes, alert deletes the record's database rows by phone
 * number, removes it from the list and refreshes the view. The list is held by reference, so
 * removals also change the caller's list.
 */
package com.galmera.notification.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellalia.sms.notification.R;
import com.galmera.notification.model.NotifyUser;
import com.galmera.notification.utils.DBHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class UnSelectAdapter extends BaseAdapter {
	
	private Context _mcontext;
	private LayoutInflater mInflater;
	private int columWidth = 90;
	private List<NotifyUser> listNotifyUser;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public UnSelectAdapter(Context context, List<NotifyUser> tlistNotifyUser,
			int columnwidth) {
		this._mcontext = context;
		mInflater = LayoutInflater.from(context);
		this.columWidth = columnwidth;
		this.listNotifyUser = tlistNotifyUser;
		// Rows show a stub drawable until the avatar loads; images are scaled exactly to the view
		// and kept in both memory and disc caches.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_loading_sun_2)
		.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
	
	public int getCount() {
		// A null list is reported as zero rows.
		return listNotifyUser == null ? 0 : listNotifyUser.size();
	}

	public Object getItem(int position) {
		return listNotifyUser.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row is inflated and given a ViewHolder; a recycled row reuses the holder
		// stored in its tag, skipping the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_unselect, null);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.btnDelete = (ImageView) convertView
					.findViewById(R.id.btnDelete);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Render row items
		imageLoader.displayImage("file://"+listNotifyUser.get(position).getImagePath(), holder.imgAvatar, options);
		holder.txtName.setText(listNotifyUser.get(position).getUserName());
		
		// The listener is replaced on every bind so that a recycled row's button acts on its
		// current position, not the one it was first bound to.
		holder.btnDelete.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				NotifyUser nUser = listNotifyUser.get(position);
				alert(position,nUser);
			}
		});
		
		return convertView;
	}
	
	void alert(final int position, final NotifyUser nUser)
	{		
		String message = "Are you sure to delete this cute?";
	    AlertDialog.Builder bld = new AlertDialog.Builder(_mcontext);
	    bld.setTitle("Message");
	    bld.setMessage(message);
	    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	// The database is opened and closed around the single delete; deleteNotify removes
	        	// every row with this user's phone number.
	        	DBHelper mDB = new DBHelper(_mcontext);
	    		mDB.open();
	    		mDB.deleteNotify(nUser);
	    		mDB.close();
	    		// Removing by position afterwards keeps the list in step with the database before
	    		// notifyDataSetChanged redraws the rows.
	    		listNotifyUser.remove(position);
	    		notifyDataSetChanged();
	        }
	    });
	    bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	
	        }
	    });
	    
	    bld.create().show();
	}

	public class ViewHolder {
		ImageView imgAvatar;
		ImageView btnDelete;
		TextView txtName;
	}
	
}
