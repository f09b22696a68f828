/*
 * Loads story places page by page for a search term, position and scope, and posts each result as
 * a StoryPlaceEvent. The constructor binds a Page whose success and error callbacks both lead to
 * resolveData. run checks the network, ignores calls while a request is in flight, and either
 * starts a new search, announces the last page or fetches the next page. resolveData posts DataOk
 * or DataNull tagged with the page kind and releases the in-flight guard.
 */
package com.oblazo.xgll.global.controller;

import android.app.Dialog;
import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.global.entity.StoryPlaceEntity;
import com.oblazo.xgll.global.event.StoryPlaceEvent;

import java.util.ArrayList;
import java.util.List;

public class StoryPlaceAction extends GBAction {

	private Dialog mDialog;
	private EventBus mBus;
	private Context mContext;
	
	private Page<StoryPlaceEntity> mPage = null;
	private int pageSize = 10;
	
	/**
	 * Kept as a field so that resolveData, running later, tags its event with the page kind of the
	 * request that produced it.
	 */
	private boolean isFirstPage = false;
	/**
	 * Set before a request and cleared in resolveData or the last-page branch. A call made while
	 * it is true is dropped without any event.
	 */
	private boolean mIsRunning = false;
	
	public StoryPlaceAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
		mPage = new Page<StoryPlaceEntity>(context, XGLLConfig.STORYPLACE,
				StoryPlaceEntity.class) {

			@Override
			public void onRequestOk(List<StoryPlaceEntity> list) {
				List<StoryPlaceEntity> listEixt = new ArrayList<StoryPlaceEntity>();
				for (StoryPlaceEntity pc : list) {
					listEixt.add(pc);
				}
				resolveData(listEixt);
			}

			@Override
			public void onRequestError(String msg) {
				// An error is handled like an empty result and ends as DataNull.
				resolveData(null);
			}
		};
	}

	@Override
	protected void run(Object... o) {
		if(!ContextUtil.isNetHaving(mContext)) {
			// isFirstPage is not yet updated here, so this event carries the value from the
			// previous call.
			mBus.post(new StoryPlaceEvent(StoryPlaceEvent.NetError,null, "数据为空！",isFirstPage));
        }else {
        	// These casts run before the mIsRunning check, so arguments must be well typed even
        	// when the call is dropped.
        	String storyPlace=(String) o[0];
        	Double latitude = (Double) o[1];
        	Double longitude = (Double) o[2];
        	int scope =(Integer) o[3];
			if (!mIsRunning) {
				mIsRunning = true;
				isFirstPage=(Boolean) o[4];
				// Once the last page is reached, only a first-page call starts a new request.
				if (mPage.isLastPage() && !isFirstPage) {
					mBus.post(new StoryPlaceEvent(StoryPlaceEvent.LastPage,null, "已到尾页！",isFirstPage));
					// no request is made, so allow later calls to run
					mIsRunning = false;
				} else if (isFirstPage) {
					// init(true, ...) restarts paging with the decoded search term and the given
					// position and scope.
					mPage.init(true, new String[] { "storyPlace", "latitude", "longitude", "scope"},
							new Object[] { Strings.DecodeUTF8(storyPlace), latitude, longitude, scope });
				} else {
					// Subscribers learn that a next-page load has started before nextPage is
					// called.
					mBus.post(new StoryPlaceEvent(StoryPlaceEvent.Refreshing,null, "已到尾页！",isFirstPage));
					mPage.nextPage();
				}
			}
        }
	}
	
	private void resolveData(List<StoryPlaceEntity> result) {
		// An empty list counts as no data, the same as null.
		if(result != null && result.size() != 0) {
			mBus.post(new StoryPlaceEvent(StoryPlaceEvent.DataOk,result, "",isFirstPage));
		}else {
			mBus.post(new StoryPlaceEvent(StoryPlaceEvent.DataNull,null, "数据为空！",isFirstPage));
		}
		mIsRunning = false;
	}
}
