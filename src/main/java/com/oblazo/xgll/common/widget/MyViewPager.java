/*
 * ViewPager for nesting inside a scrolling parent. On touch down it asks the parent not to
 * intercept, and gives the gesture back once the finger has moved further vertically than
 * horizontally.
 */
package com.oblazo.xgll.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 嵌在列表或 ScrollView 中的轮播 ViewPager：横向滑动时不让父控件拦截触摸
 */
public class MyViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 纵向滑动交还父控件
			if (parent != null && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up or cancel releases the parent, so it is not left blocked after the gesture.
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		// The pager itself still receives every event, whatever the parent flag.
		return super.dispatchTouchEvent(ev);
	}
}
