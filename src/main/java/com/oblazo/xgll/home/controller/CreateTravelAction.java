/*
 * Uploads a new time-pai entry for a travel card and reports the result as a CardEvent. run copies
 * fields from the TimePai in params[0] into the request map and sends it with the account post,
 * with no loading dialog. The listener posts OperateOk with a localized success text. It posts
 * OperateError with the Volley text, the parse exception message, or the message of a
 * BaseException thrown while sending.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CardEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.model.entity.TimePai;

import java.util.HashMap;
import java.util.Map;

public class CreateTravelAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	
	private double mLongitude;
	private double mLatitude;
	private String mCityName;
	
	public CreateTravelAction(Context mContext, EventBus mBus){
		this.mBus=mBus;
		this.mContext=mContext;
	}
	
	@Override
	protected void run(Object... params) {
		TimePai timePai = (TimePai)params[0];
		LogUtils.e("timePai==="+timePai);
		Map<String, Object> result=new HashMap<String, Object>();
		result.put("tupId", timePai.getTravelId());
		// The video key is added only when a path exists, so an entry without video sends no video
		// field at all instead of an empty one.
		if (!TextUtils.isEmpty(timePai.getVideoPath())) {
			result.put("video", timePai.getVideoPath());
		}
		// Story and title pass through Http.encode. City name, coordinates and photos are put in
		// exactly as the getters return them.
		result.put("story", Http.encode(timePai.getContent()));
		result.put("ttpTitle", Http.encode(timePai.getTtpTitle()));
		result.put("photos", timePai.getPhotos());
		result.put("citysName", timePai.getCityName());
		result.put("longitude", timePai.getLongitude());
		result.put("latitude", timePai.getLatitude());
		
		try {
			Http.aSyncPostWithAccount(mContext, null, XGLLConfig.CREATE_TRAVEL, result,
					new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					if (!success) {
						mBus.post(new CardEvent(CardEvent.OperateError, VolleyErrorMsg.getMessage(error)));
		        		return;
		        	}
					// Even when the transport succeeds, a null or empty body is reported as
					// OperateError.
					if(object!=null && !"".equals(object)){
						try {
							Http._analysData(object);
							mBus.post(new CardEvent(CardEvent.OperateOk,mContext.getResources().getString(R.string.commit_sucess)));
						} catch (BaseException e) {
							mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
							e.printStackTrace();
						}
					} else {
						mBus.post(new CardEvent(CardEvent.OperateError, VolleyErrorMsg.getMessage(error)));
						return;
					}
				}
			});
		} catch (BaseException e) {
			mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}
	}
}
