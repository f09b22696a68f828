/*
 * Loads one travel entry's detail by id with a GET and posts a TravelDetailEvent carrying either
 * the parsed TravelDetailEntity or an error message. args[0] is the travel id. args[1] decides
 * whether a progress dialog is built and handed to Http.aSyncGets. A logged-in account also sends
 * its userId and a type of "2". The listener unwraps the body with Http._analysData and maps the
 * result onto TravelDetailEntity with Gson.
 */
package com.oblazo.xgll.home.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.event.TravelDetailEvent;
import com.oblazo.xgll.home.model.entity.PhotosList;
import com.oblazo.xgll.home.model.entity.TravelDetailEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTravelDetailAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private Dialog mDialog;
	private String flags = null;
	private String message = null;
	private String path = "";
	private String data = "";
	private int mTravelId;

	private List<PhotosList> mPhotosList = new ArrayList<PhotosList>();
	
	public GetTravelDetailAction(Context context, EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}

	@Override
	protected void run(Object... args) {
		boolean isFirst = (Boolean) args[1];
		// A true first-load flag leaves mDialog null, so no dialog is passed to the request.
		// Otherwise a progress-bar dialog is built that cannot be cancelled by back or by an
		// outside touch.
		if(isFirst) {
			mDialog = null;
		} else {
			mDialog = new Dialog(mContext, R.style.dialog);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			ProgressBar progressBar = new ProgressBar(mContext);
			mDialog.setContentView(progressBar);
		}
		
		mTravelId = (Integer) args[0];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("travelId", mTravelId);
		// Without a login the request carries only travelId, and no type is sent.
		if(Account.Instance(mContext).isLogin()) {
			map.put("userId", Account.Instance(mContext).getmUserBean().getUserId());
			map.put("type", "2");
		}
		Http.aSyncGets(mContext, mDialog, XGLLConfig.GET_TRAVEL, map, new NetRequest.NetRequestListener() {
			@Override
			public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flag) {
				if(!isSuccess) {
					mBus.post(new TravelDetailEvent(TravelDetailEvent.MSG_ERROR, VolleyErrorMsg.getMessage(error)));
				} else {
					if(object == null || "".equals(object)) {
						mBus.post(new TravelDetailEvent(TravelDetailEvent.MSG_ERROR, VolleyErrorMsg.getMessage(error)));
					} else {
						try {
							String data = Http._analysData(object);
							LogUtils.e("data====" + data);
							Gson gson = new Gson();
							// Gson returns null for null or empty input, so such data takes the
							// MSG_ERROR branch below with an empty message.
							TravelDetailEntity travelDetailEntity = gson.fromJson(data, TravelDetailEntity.class);
							LogUtils.e("travelDetailEntity====" + travelDetailEntity);
							if(travelDetailEntity != null) {
								mBus.post(new TravelDetailEvent(TravelDetailEvent.OK, travelDetailEntity, ""));
							} else {
								mBus.post(new TravelDetailEvent(TravelDetailEvent.MSG_ERROR, ""));
							}
						} catch (BaseException e) {
							// An unwrap failure passes the exception's message to the event as the
							// error text.
							mBus.post(new TravelDetailEvent(TravelDetailEvent.MSG_ERROR, e.getMessage()));
						}
					}
				}
			}
		});
		
	}

}
