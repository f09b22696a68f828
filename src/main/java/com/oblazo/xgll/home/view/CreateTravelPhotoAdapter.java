/*
 * Grid adapter for the photos of a travel story. It holds server-relative paths plus one empty
 * placeholder that stays last in the list and is drawn as the add tile. New paths go in front of
 * the placeholder; tapping the add tile calls OnAddPhotoListener unless nine photos are already
 * shown, and each photo's delete button removes its entry. getData returns the live list,
 * placeholder included.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

public class CreateTravelPhotoAdapter extends BaseAdapter {

	public CreateTravelPhotoAdapter(Activity ac, OnAddPhotoListener listener) {
		mInflater = LayoutInflater.from(ac);
		mActivity = ac;
		mListener = listener;
		mList = new ArrayList<String>();
		// The empty placeholder is the add tile. It is never removed, because getView binds no
		// delete handler to the last position.
		mList.add(0, "");
	}
	
	private LayoutInflater mInflater;

	private OnAddPhotoListener mListener;
	private Activity mActivity;
	private List<String> mList;

	/**
	 * Four tiles per row after 50 dp of spacing, e.g. 1080 px at density 3 gives (1080 - 150) / 4
	 * = 232 px.
	 */
	private int mWidth = (int) ((XGLLConfig.DM.widthPixels - 50 * XGLLConfig.DM.density) / 4);

	/**
	 * Inserting at index 0 keeps the placeholder last and keeps the list's own order.
	 */
	public void addData(List<String> list) {
		mList.addAll(0, list);
		this.notifyDataSetChanged();
	}
	
	public void addData(String path) {
		
		// Each non-empty part goes to the front, which reverses order: "a,b" becomes ["b","a",""].
		String[] photoPaths = path.split(",");
		for (String p : photoPaths) {
			if (!TextUtils.isEmpty(p)) {
				mList.add(0, p);
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live list, including the trailing placeholder.
	 */
	public List<String> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_post_selected_photo, parent, false);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			LayoutParams lp = holder.iv_photo.getLayoutParams();
			lp.width = mWidth;
			lp.height = mWidth;
			holder.iv_photo.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// At position 9 there are nine photos in front of the add tile, so it shows the limit
		// message instead of asking for more.
		if (mList.size() - 1 == position) {
			ImageLoad.disPlay("", holder.iv_photo, R.drawable.ic_add);
			holder.iv_delete.setVisibility(View.GONE);
			if (position != 9) {
				holder.iv_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onAddPhoto();
						}
					}
				});
			} else {
				holder.iv_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mActivity, mActivity.getString(R.string.max_select_pic, 9), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			holder.iv_delete.setVisibility(View.VISIBLE);
			// Recycled views may carry the add tile's listener, so it is cleared here.
			holder.iv_photo.setOnClickListener(null);
			holder.iv_photo.setClickable(false);
			// Stored paths are relative and get the file root prefix for loading.
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+mList.get(position), holder.iv_photo, R.drawable.ic_empty_photo);
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the view is bound; notifyDataSetChanged rebinds
					// every tile with updated positions.
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		ImageView iv_delete;
	}

	public interface OnAddPhotoListener {
		void onAddPhoto();
	}

}
