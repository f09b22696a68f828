/*
 * Loads time-pai items one page at a time, ten per page, and reports each step as an event whose
 * class depends on the screen type. The Page object built in the constructor sends the request and
 * answers through onRequestOk or onRequestError. A running flag guards against overlapping
 * requests; run sets it, and only those callbacks clear it. A first-page run restarts paging with
 * the type filter and isPraise set to 0, and a later run asks for the next page until the last one
 * is reached.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.CopyTimeEvent;
import com.oblazo.xgll.home.view.FindTimeEvent;

import java.util.List;

/**
 * <p>
 * Title: 时光派Action
 * </p>
 * <p>
 * Description: 时光派Action
 * </p>
 */
public class TimePaiAction extends GBAction {

	private EventBus mBus;
	private Page<TimePai> mPage;
	private Context mContext;
	private int pageSize = 10;
	private boolean mIsFirstPage;
	/**
	 * Stays true from the start of a request until a Page callback clears it, so any run in
	 * between does nothing.
	 */
	private boolean mIsRunning;
	private int mType;

	public TimePaiAction(Context context, EventBus bus, int type) {
		mBus = bus;
		mContext = context;
		mType = type;
		mPage = new Page<TimePai>(mContext, XGLLConfig.GET_TIME_PAI,
				TimePai.class) {

			@Override
			public void onRequestOk(List<TimePai> results) {
				// A non-empty page posts type 1; an empty page posts type 3 with no message.
				if (results.size() > 0) {
					postData(1, results, "",
							mIsFirstPage);
				} else {
					postData(3, null, null,
							mIsFirstPage);
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errorMsg) {
				postData(3, null, errorMsg,
						mIsFirstPage);
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... objs) {
		if (!ContextUtil.isNetHaving(mContext)) {
			// This reports the first-page flag from the previous run, because this run's argument
			// has not been read yet.
			postData(4, null, "", mIsFirstPage);
			return;
		}
		if (mIsRunning) {
			return;
		}
		// The single argument must be a Boolean; true restarts from the first page.
		mIsFirstPage = (Boolean) objs[0];
		if (!mPage.isLastPage() || mIsFirstPage) {// 不是最后一页数据或者是第一页数据
			mIsRunning = true;
			if (mIsFirstPage) {
				String[] keys = { "type", "isPraise" };
				Object[] values = { mType, 0 };
				// Paging restarts with both filters; the first argument true is passed through to
				// Page.init as given.
				mPage.init(true, keys, values);
			} else {
				// Type 2 is posted before the next page is requested, so the screen hears of a
				// later page before its results come back.
				postData(2, null, "",
						mIsFirstPage);
				mPage.nextPage();
			}
		} else {
			// Reached only when the last page is already loaded and this is not a first-page run;
			// type 2 in the constructor posts nothing here.
			switch (mType) {
			case 0: // 发现
				mBus.post(new FindTimeEvent(5,
						null));
				break;
			case 1: // 抄时光
				mBus.post(new CopyTimeEvent(5,
						null));
				break;
			}
		}
	}

	private void postData(int type, List<TimePai> results, String content,
			boolean isFirstPage) {
		switch (mType) {
		case 0: // 发现
			mBus.post(new FindTimeEvent(type, results, content, isFirstPage));
			break;
		case 1: // 抄时光
			mBus.post(new CopyTimeEvent(type, results, content, isFirstPage));
			break;
		}
	}

}
