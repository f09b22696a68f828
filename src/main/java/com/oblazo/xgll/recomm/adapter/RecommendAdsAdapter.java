/*
 * Pages through ad pictures, one ImageView per page, each loaded from FILE_ROOT plus its path with
 * a default image as placeholder. addData replaces the whole list, and each page's ImageView is
 * both its view and its key object, so destroyItem just removes it from the container.
 */
package com.oblazo.xgll.recomm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播适配器：每页一张图片，图片路径接在 XGLLConfig.FILE_ROOT 之后
 */
public class RecommendAdsAdapter extends PagerAdapter {

	private Context mContext;
	private List<String> mPics = new ArrayList<String>();

	public RecommendAdsAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 换成这组图片
	 */
	public void addData(String[] pics) {
		// The old pictures are dropped first, so repeated calls never pile up; null leaves an
		// empty pager.
		mPics.clear();
		if (pics != null) {
			for (String pic : pics) {
				mPics.add(pic);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built on every call instead of reused, so a page scrolled back into range
		// loads its picture again.
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mPics.get(position), iv, R.drawable.ic_gooddefault);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
