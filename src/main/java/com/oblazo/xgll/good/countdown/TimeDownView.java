/*
 * Countdown text view that keeps the remaining time in four separate fields. mTick, posted every
 * 1000 ms, takes away one second per tick until all four fields reach zero. run starts the chain,
 * stop and detaching end it, and mRun prevents double posting. At zero the view climbs to the
 * enclosing AdapterView, unwraps a HeaderViewListAdapter if present, and calls
 * notifyDataSetChanged so the rows rebind.
 */
package com.oblazo.xgll.good.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

/**
 * 倒计时文本控件：setTimes({天, 小时, 分钟, 秒}) 给出剩余时间，run() 开始每秒减一秒，
 * 显示为 "1天2小时3分钟4秒"。走到 0 时停止，并刷新所在列表的适配器(此时已到开始时间，行重新绑定)。
 */
public class TimeDownView extends TextView {

	private long mDay, mHour, mMinute, mSecond;

	/** 是否正在倒计时 */
	private boolean mRun;

	/**
	 * A single instance lets removeCallbacks in stop find and drop the pending post.
	 */
	private final Runnable mTick = new Runnable() {

		@Override
		public void run() {
			tick();
		}
	};

	public TimeDownView(Context context) {
		super(context);
	}

	public TimeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置剩余时间，正在倒计时时从新的时间继续走
	 * 
	 * @param times
	 *            {天, 小时, 分钟, 秒}
	 */
	public void setTimes(int[] times) {
		// Needs at least four elements; it does not reschedule, so a running countdown continues
		// from these values at its next tick.
		mDay = times[0];
		mHour = times[1];
		mMinute = times[2];
		mSecond = times[3];
		showTime();
	}

	public boolean isRun() {
		return mRun;
	}

	/**
	 * 开始倒计时，已在走时不重复开始
	 */
	public void run() {
		if (mRun) {
			return;
		}
		mRun = true;
		showTime();
		// The first decrement comes one second after start, so the initial value stays visible for
		// a full second.
		postDelayed(mTick, 1000);
	}

	/**
	 * 停止倒计时
	 */
	public void stop() {
		mRun = false;
		removeCallbacks(mTick);
	}

	private void tick() {
		// A tick that was already queued when stop ran returns here without doing anything.
		if (!mRun) {
			return;
		}
		computeTime();
		showTime();
		// A countdown started at all zeros still ticks once: computeTime leaves the values
		// unchanged, and this check then ends it.
		if (mDay <= 0 && mHour <= 0 && mMinute <= 0 && mSecond <= 0) {
			mRun = false;
			onTimeOut();
		} else {
			postDelayed(mTick, 1000);
		}
	}

	/**
	 * 减一秒，不够时向分钟、小时、天借位
	 */
	private void computeTime() {
		// Borrows from the next larger unit: 1 day 0:00:00 becomes 0 days 23:59:59, and 0:01:00
		// becomes 0:00:59; negative fields are left as they are.
		if (mSecond > 0) {
			mSecond--;
		} else if (mMinute > 0) {
			mMinute--;
			mSecond = 59;
		} else if (mHour > 0) {
			mHour--;
			mMinute = 59;
			mSecond = 59;
		} else if (mDay > 0) {
			mDay--;
			mHour = 23;
			mMinute = 59;
			mSecond = 59;
		}
	}

	private void showTime() {
		// Fields are not zero-padded, for example 0天5小时3分钟9秒.
		setText(mDay + "天" + mHour + "小时" + mMinute + "分钟" + mSecond + "秒");
	}

	/**
	 * 倒计时结束：刷新所在列表，让行按新的时间重新显示
	 */
	private void onTimeOut() {
		ViewParent parent = getParent();
		// Walks up through any depth of nesting; a view that is not inside an AdapterView stops
		// here without refreshing.
		while (parent != null && !(parent instanceof AdapterView)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return;
		}
		Adapter adapter = ((AdapterView<?>) parent).getAdapter();
		// A ListView with headers or footers wraps the real adapter, which has to be unwrapped
		// before it can be notified.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Posting stops when the row leaves the window; run must be called again after the view is
		// reattached.
		stop();
	}
}
