/*
 * Feeds a three-column grid of square thumbnails for one online picture category. Pages of Picture
 * items arrive through addData, which either replaces or extends the single backing list and then
 * refreshes the grid. getView binds each cell to the item at its position and loads the first
 * comma-separated entry of its photo field from under XGLLConfig.FILE_ROOT. Tapping a cell hands
 * the whole current list and the tapped index to PictureDetailActivity, so the detail screen can
 * page through everything loaded so far.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线图库某分类的图片格子(三列方格)，显示缩略图(phtotos 的第一项)，点击查看大图。
 */
public class PictureOnlineDetailAdapter extends BaseAdapter {
	/**
	 * One third of the screen width in pixels, used as both width and height of each cell; e.g. a
	 * 1080 px wide screen gives 360 px squares. It is read once, when the adapter is built.
	 */
	private int width = XGLLConfig.DM.widthPixels / 3;
	private Activity mActivity;
	private List<Picture> mList = new ArrayList<Picture>();

	public PictureOnlineDetailAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 第一页替换原有数据，后续页追加
	 */
	public void addData(List<Picture> list, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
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
			// The selection mark in the shared photo layout is hidden only here, at inflation;
			// recycled cells keep it hidden.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_photo, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.findViewById(R.id.iv_select).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The square size is applied on every bind, for new and recycled cells alike.
		ViewGroup.LayoutParams params = holder.iv_photo.getLayoutParams();
		params.width = width;
		params.height = width;
		holder.iv_photo.setLayoutParams(params);
		Picture picture = mList.get(position);
		// Only the first path is shown; a value with no comma is used whole.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + picture.getPhtotos().split(",")[0],
				holder.iv_photo, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		// A new listener is set on each bind so that a recycled cell opens the position it now
		// shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 类型 0：在线图片，大图页可“应用”
				PictureDetailActivity.actionView(mActivity, mList, position, 0,
						PictureOnlineDetailActivity.MORE_PHOTO_REQUEST_CODE);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
	}
}
