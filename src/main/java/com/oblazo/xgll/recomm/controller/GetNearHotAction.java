/*
 * Pages through goods near a location, using a Page bound to the nearby-goods endpoint, and posts
 * each step as a NearHotEvent with a numeric code. run takes the first-page flag and the
 * coordinates, starts over at page one with them or advances the Page. The callbacks post the
 * results and clear mIsRunning. isFirstPage is shared, so each event carries the flag of its
 * request.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.recomm.event.NearHotEvent;

import java.util.List;

public class GetNearHotAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;
	private Page<Good> mPage;
	private int mPageSize = 10;
	private boolean mIsRunning;
	private boolean isFirstPage = false;

	public GetNearHotAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;

		mPage = new Page<Good>(mContext, XGLLConfig.GET_GOOD_NEAR_GOOD_LIST,
				Good.class) {
			@Override
			public void onRequestOk(List<Good> results) {

				// A non-empty page posts code 2 with the list; an empty page and a request error
				// both post code 3 with the same fixed message.
				if (results.size() > 0) {
					// 提供给view一个可以添加的数据
					mBus.post(new NearHotEvent(2,
							results, "", isFirstPage));
				} else {
					mBus.post(new NearHotEvent(3,
							null, "数据为空！", isFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errMsg) {
				mBus.post(new NearHotEvent(3,
						null, "数据为空！", isFirstPage));
				mIsRunning = false;
			}

		};
		mPage.setPageSize(mPageSize);
	}

	@Override
	protected void run(Object... params) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new NearHotEvent(
					1,null, "", isFirstPage));
			return;
		}
		// params must be [Boolean, Double, Double]: first-page flag, longitude, latitude. The
		// casts run before the running check, so ignored calls must supply them too.
		boolean firstPage = (Boolean) params[0];
		double longitude = (Double) params[1];
		double latitude = (Double) params[2];
		if (mIsRunning) {
			return;
		}
		mIsRunning = true;
		isFirstPage = firstPage;
		String[] keys = { "longitude", "latitude" };
		Object[] values = { longitude, latitude };

		// After the last page, a load-more posts code 4 and sends no request; a first-page call
		// always reloads.
		if (mPage.isLastPage() && !isFirstPage) {
			mBus.post(new NearHotEvent(
					4, null, mContext
							.getResources().getString(R.string.is_last_page),
					isFirstPage));
			// 没有发出请求，不会有回调来清除运行标记
			mIsRunning = false;
		} else if (isFirstPage) {
			// Only a first-page call passes this call's coordinates to the Page.
			mPage.init(false, keys, values);
		} else {
			// Code 5 is posted before the next page is requested.
			mBus.post(new NearHotEvent(
					5, null, mContext
							.getResources().getString(R.string.is_last_page),
					isFirstPage));
			// 加载更多时，进度条小圆圈提示
			mPage.nextPage();
		}
	}

}
