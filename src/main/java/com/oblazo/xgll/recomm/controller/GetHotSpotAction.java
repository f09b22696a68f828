/*
 * Loads hot spots page by page through a Page bound to the hot-spot endpoint and posts each
 * outcome as a NearSpotEvent. run either restarts at the first page or requests the next one. The
 * Page callbacks post the result and clear mIsRunning, so one instance has at most one request in
 * flight.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.recomm.model.entity.Spot;
import com.oblazo.xgll.recomm.view.NearSpotEvent;

import java.util.List;

/**
 * 获取热点Action
 */
public class GetHotSpotAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;
	private Page<Spot> mPage;
	private int pageSize = 10;
	private boolean mIsFirstPage = false;
	/**
	 * Set by run when a request starts and cleared by both callbacks; while it is true, run
	 * ignores calls.
	 */
	private boolean mIsRunning = false;
	
	public GetHotSpotAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
		
		mPage = new Page<Spot>(mContext, XGLLConfig.GET_HOTSPOT,
				Spot.class) {
			@Override
			public void onRequestOk(List<Spot> results) {

				// An empty page is posted as ObtainHotError, so ObtainOk always carries a
				// non-empty list.
				if (results.size() > 0) {
					// 提供给view一个可以添加的数据
					mBus.post(new NearSpotEvent(
							NearSpotEvent.ObtainOk, results, "",mIsFirstPage));
				} else {
					mBus.post(new NearSpotEvent(
							NearSpotEvent.ObtainHotError, null, "",mIsFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errMsg) {
				mBus.post(new NearSpotEvent(
						NearSpotEvent.ObtainHotError, null, errMsg,mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... params) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new NearSpotEvent(
					NearSpotEvent.NoNet, null, "",mIsFirstPage));
			return;
		}else{
			if (mIsRunning) {
				return;
			}
			// params[0] must be a Boolean. It is read after the running check, so an ignored call
			// cannot change the flag that the pending callback reports.
			mIsFirstPage  = (Boolean)params[0];
			// Asking for more after the last page returns without posting anything; a first-page
			// call always reloads.
			if(!mPage.isLastPage()||mIsFirstPage){
				mIsRunning = true;
			}else{
				return;
			}
			if (mIsFirstPage) {
				mPage.init(false);
			} else {
				// 加载更多时，进度条小圆圈提示
				mPage.nextPage();
				mBus.post(new NearSpotEvent(
						NearSpotEvent.ListLoading, null, "",mIsFirstPage));
			}
		}
	}

}
