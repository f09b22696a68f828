/*
 * List adapter for picture categories. addData replaces or extends an internal list. getView fills
 * a reused row layout with the category image, name and text, and hides the row's download parts.
 * Tapping a row opens that category's picture screen with a request code, so the result comes back
 * to the calling activity.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PictureOnline;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线图库分类列表，点击进入该分类的图片。
 */
public class PictureOnlineAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Owned by the adapter; addData copies the element references in, so later changes to the
	 * passed list do not change it.
	 */
	private List<PictureOnline> mList = new ArrayList<PictureOnline>();

	public PictureOnlineAdapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 第一页替换原有数据，后续页追加
	 */
	public void addData(List<PictureOnline> list, boolean isFirstPage) {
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
		// The position serves as the id, so ids do not stay with an item across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_more_model, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			// 分类行不需要下载按钮
			convertView.findViewById(R.id.iv_down).setVisibility(View.GONE);
			convertView.findViewById(R.id.progress).setVisibility(View.GONE);
			// The holder kept in the tag lets recycled rows skip findViewById; the hidden download
			// views stay hidden because each row is inflated only once.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PictureOnline picture = mList.get(position);
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + picture.getPhtoto(), holder.iv_photo, R.drawable.ic_empty_photo);
		holder.tv_name.setText(picture.getSortName());
		holder.tv_describe.setText(picture.getContent());
		// A new listener is set on every bind, so a recycled row opens the category it shows now,
		// not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结果经 MorePictureActivity 转回制作明信片界面
				PictureOnlineDetailActivity.actionView(mActivity, picture.getTpsId(),
						picture.getSortName(), PictureOnlineDetailActivity.MORE_PHOTO_REQUEST_CODE);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_describe;
	}
}
