/*
 * Shows one page of postmarks from a full list, six per page, as small image-and-name cells built
 * in code rather than inflated. The page index turns each local position into an index in the full
 * list, so each page needs its own adapter over the same list. Tapping a cell returns that
 * postmark's fields as an activity result and closes the hosting activity, so this adapter fits
 * only a screen opened for a result.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.List;

/**
 * 邮戳列表的一页(每页 6 个)。点击邮戳把其信息作为结果返回给调用界面并关闭。
 */
public class PostMarkAdapter extends BaseAdapter {
	/** 每页邮戳数，与 PostMarkActivity 的 APP_PAGE_SIZE 一致 */
	public static final int PAGE_SIZE = 6;

	private Activity mActivity;
	private List<PostMark> mList;
	/**
	 * Zero-based page index; position p on this page maps to full-list index mPage * PAGE_SIZE +
	 * p.
	 */
	private int mPage;

	/**
	 * @param list 全部邮戳
	 * @param page 本页序号(从0开始)
	 */
	public PostMarkAdapter(Activity activity, List<PostMark> list, int page) {
		mActivity = activity;
		mList = list;
		mPage = page;
	}

	/**
	 * 本页条数：最后一页为剩余条数。例如 13 个邮戳第 2 页(序号2)只有 1 个。
	 */
	@Override
	public int getCount() {
		// E.g. with 13 postmarks, page 0 gives 13, capped to 6; page 3 gives 13 - 18 = -5, floored
		// to 0, so an out-of-range page shows nothing.
		int count = mList.size() - mPage * PAGE_SIZE;
		return Math.max(0, Math.min(PAGE_SIZE, count));
	}

	@Override
	public Object getItem(int position) {
		// Page 1, position 2 reads full-list index 8.
		return mList.get(mPage * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the full-list index, so ids stay distinct across pages.
		return mPage * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 8 dp of padding and a 70 dp square icon, converted to pixels with the screen
			// density; at density 3 these are 24 px and 210 px.
			int padding = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
			int size = (int) (70 * mActivity.getResources().getDisplayMetrics().density);
			LinearLayout item = new LinearLayout(mActivity);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(padding, padding, padding, padding);
			// AbsListView.LayoutParams is the type a list or grid parent expects for its children.
			item.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.iv_photo = new ImageView(mActivity);
			holder.iv_photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
			item.addView(holder.iv_photo, new LinearLayout.LayoutParams(size, size));
			holder.tv_name = new TextView(mActivity);
			holder.tv_name.setSingleLine(true);
			holder.tv_name.setTextSize(12);
			holder.tv_name.setTextColor(0xFF666666);
			item.addView(holder.tv_name);
			convertView = item;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Goes through getItem so that the page offset is applied.
		final PostMark postMark = (PostMark) getItem(position);
		// Each bind reloads the image and replaces the click listener, since a recycled cell may
		// have shown another postmark.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + postMark.getPhotos(), holder.iv_photo, R.drawable.postmark);
		holder.tv_name.setText(postMark.getPostmarkName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与 WordFragment.onActivityResult 读取的键一致
				Intent intent = new Intent();
				intent.putExtra("postmarkId", postMark.getPostmarkId());
				intent.putExtra("postmarkType", postMark.getPostmarkType());
				intent.putExtra("companyId", postMark.getCompanyId());
				intent.putExtra("photos", postMark.getPhotos());
				intent.putExtra("postmarkName", postMark.getPostmarkName());
				// The result is set before finish so that the caller receives RESULT_OK with these
				// extras.
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name;
	}
}
