/*
 * Pages a ViewPager through views that the caller builds in advance. Each page's key object is the
 * view itself, so isViewFromObject is an identity check and destroyItem only detaches the view. A
 * null list counts as zero pages.
 */
package com.oblazo.xgll.home.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片轮播的适配器：每一页就是调用方传入列表中的一个View
 */
public class ViewPagerAdapter extends PagerAdapter {

	/** 各页的View，顺序即页码 */
	private List<View> mViews;

	public ViewPagerAdapter(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews != null ? mViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		// 同一个View只能有一个父容器，先从旧的容器中移除
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
