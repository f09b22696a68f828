/*
 * Loads spots near the user page by page through a Page bound to the near-spot endpoint. It posts
 * NearSpotEvents for loading, results, errors and a missing network. run stores optional
 * coordinates, then either starts over at page one, logging an analytics event with the
 * coordinates, or requests the next page. The callbacks post the outcome and clear mIsRunning.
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取附近热点Action
 */
public class GetNearSpotAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;
	private Page<Spot> mPage;
	private int pageSize = 10;
	/**
	 * Kept across calls, so a first-page reload without coordinates reuses the last ones, or 0.0
	 * if none were ever given.
	 */
	private double mLongitude;
	private double mLatitude;
	private boolean mIsFirstPage = false;
	private boolean mIsRunning = false;
	
	public GetNearSpotAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
		
		mPage = new Page<Spot>(mContext, XGLLConfig.GET_NEARSPOT,
				Spot.class) {
			@Override
			public void onRequestOk(List<Spot> results) {

				if (results.size() > 0) {
					// 提供给view一个可以添加的数据
					mBus.post(new NearSpotEvent(
							NearSpotEvent.ObtainOk, results, "",mIsFirstPage));
				} else {
					mBus.post(new NearSpotEvent(
							NearSpotEvent.ObtainNearError, null, "",mIsFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errMsg) {
				mBus.post(new NearSpotEvent(
						NearSpotEvent.ObtainNearError, null, errMsg,mIsFirstPage));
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
			mIsFirstPage  = (Boolean)params[0];
			// params is either [Boolean] or [Boolean, Double latitude, Double longitude]; here
			// latitude comes before longitude.
			if(params.length>1){
				mLatitude = (Double)params[1];
				mLongitude = (Double)params[2];
			}
			// A load-more after the last page returns silently; first-page requests always go
			// ahead.
			if(!mPage.isLastPage()||mIsFirstPage){
				mIsRunning = true;
			}else{
				return;
			}
			if (mIsFirstPage) {
				// The analytics map takes strings, so each coordinate is joined with "" (116.4
				// becomes "116.4"). The request map keeps them as doubles.
				Map<String, String> modelMap = new HashMap<String, String>();
				modelMap.put("longitude", mLongitude+"");
				modelMap.put("latitude",mLatitude+"");
				MobclickAgent.onEvent(mContext, "recommend_near",modelMap);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("longitude", mLongitude);
				map.put("latitude", mLatitude);
				mPage.init(false,map);
			} else {
				// 加载更多时，进度条小圆圈提示
				mPage.nextPage();
				// ListLoading is posted only for follow-up pages, after nextPage() is called.
				mBus.post(new NearSpotEvent(
						NearSpotEvent.ListLoading, null, "",mIsFirstPage));
			}
		}
	}

}
