/*
 * List adapter for PostMark items shown as an image and a name. addData appends to an internal
 * list that starts empty and then notifies the view, so repeated loads accumulate instead of
 * replacing. getView recycles rows through a ViewHolder stored in the row tag.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：附近的精品地标(邮戳)，图片加名称
 */
public class NearLandmarkAdapter extends BaseAdapter {
	private Activity mActivity;

	private List<PostMark> mList;

	public NearLandmarkAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<PostMark>();
	}

	/**
	 * 追加到当前列表
	 */
	public void addData(List<PostMark> list) {
		// Duplicates are not filtered; a null argument throws NullPointerException from addAll.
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
		// The position doubles as the id, so ids change when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_near_landmark, null);
			holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_landmark);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_landmark);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the child lookups run only once per
			// row.
			holder = (ViewHolder) convertView.getTag();
		}
		PostMark postMark = mList.get(position);
		// The photo path is prefixed with FILE_ROOT, and R.drawable.postmark is passed to
		// ImageLoad as the default drawable; image and name are set on every bind, so a recycled
		// row shows the current item.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + postMark.getPhotos(), holder.mPhoto, R.drawable.postmark);
		holder.mName.setText(postMark.getPostmarkName());
		return convertView;
	}

	class ViewHolder {
		ImageView mPhoto;
		TextView mName;
	}
}
