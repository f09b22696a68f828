/*
 * Feeds a ListView with themes split into titled sections, using two row types: 0 for an image
 * card and 1 for a section header. addData inserts header rows into the incoming batch and then
 * appends it. The first batch can get a hot header before its first tbsType 1 entry, and the first
 * batch that has any tbsType 0 entry gets a common header before it. getView shows a half-height
 * photo card for type 0 rows, and tapping the photo logs an analytics event and opens the theme
 * detail screen; type 1 rows only show the hot or common title.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.recomm.model.entity.Theme;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Theme> mList;	
	/**
	 * Cleared once a common-section header has been inserted, so no later batch gets another one.
	 */
	private boolean mIsFirst = true;
	/**
	 * Card width in pixels, the screen width minus 20; photos are drawn at width × width/2, so a
	 * 1080-pixel screen gives 1060×530.
	 */
	private int width = XGLLConfig.DM.widthPixels - 20;

	public ThemeAdapter(Activity activity) {
		mContext = activity;
		mList = new ArrayList<Theme>();
	}

	/**
	 * Modifies the caller's list in place by inserting header Themes. When isFirst is true the
	 * list must not be empty, since in.get(0) is read. Example: [A(tbsType 1), B(tbsType 0)] on a
	 * first call becomes [hot header, A, common header, B].
	 */
	public void addData(List<Theme> in, boolean isFirst) {
		if (isFirst)
		if (in.get(0).getTbsType() == 1) {
			Theme theme = new Theme();
			theme.setItemType(1);
			theme.setTbsType(1);
			in.add(0, theme);
		}
		if (mIsFirst)
		for (int i=0; i<in.size(); i++)
			if (in.get(i).getTbsType() == 0) {
				Theme theme = new Theme();
				theme.setItemType(1);
				theme.setTbsType(0);
				in.add(i, theme);
				mIsFirst = false;
				break;
			}
		mList.addAll(in);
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
	public int getViewTypeCount() {
		// Rows use itemType 0 or 1 only, which must stay within this count for view recycling.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getItemType();
	}

	class ThemeHolder{
		ImageView ivPhoto;
		View vShade;
		TextView tvTittle;
		TextView tvSecond;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeHolder holder = null;
		final Theme theme = mList.get(position);
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				holder = new ThemeHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.it_theme, null);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.vShade = convertView.findViewById(R.id.shade);
				holder.tvTittle = (TextView) convertView.findViewById(R.id.tv_themetittle);
				holder.tvSecond = (TextView) convertView.findViewById(R.id.tv_theme_secondtittle);
				convertView.setTag(holder);
			} else {
				holder = (ThemeHolder) convertView.getTag();
			}
			// The same params object goes to the photo and the shade, so the shade always covers
			// exactly the photo's area.
			ViewGroup.LayoutParams layoutParams = holder.ivPhoto.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width/2;
			holder.ivPhoto.setLayoutParams(layoutParams);
			holder.vShade.setLayoutParams(layoutParams);
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + theme.getTbsPhotos(), holder.ivPhoto, 0);
			holder.tvTittle.setText(theme.getTbsName());
			holder.tvSecond.setText(theme.getAttachName());
			// The listener is set again on every bind so that a recycled view opens the theme now
			// shown, not an earlier one.
			holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	        		Map<String, String> modelMap = new HashMap<String, String>();// 打开话题
	        		modelMap.put("tbsId", theme.getTbsId()+"");
	        		modelMap.put("tbsName", theme.getTbsName());
	        		MobclickAgent.onEvent(mContext, "theme_onview", modelMap);
					ThemeDetailActivity.actionView(mContext, theme);
				}
			});
			break;

		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.it_theme_title, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			// A header with tbsType 1 is titled as hot; any other value falls to the common title.
			if (theme.getTbsType() == 1)
				title.setText(R.string.hot_theme);
			else
				title.setText(R.string.common_theme);
			break;
		}
		return convertView;
	}

}
