/*
 * Fetches the goods of one theme in a single request and posts a ThemeDetailEvent. Code 1 with a
 * message means offline, code 2 carries the parsed list on success, and code 7 carries a message
 * for any failure. run builds a non-cancelable LoadingDialog and hands it to Http.aSyncPost
 * together with the tbsId parameter. The listener unwraps the response with Http._analysData and
 * turns each element of the JSON array into a Good with Gson. No paging or running guard is kept,
 * so every run sends a new request.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.recomm.view.ThemeDetailEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 活动专题详情
 */
public class GetThemeGoodAction extends GBAction {

	private EventBus mBus;
	
	private Context mContext;
	
	/**
	 * Replaced by a new dialog on each online run. This class only passes it to Http.aSyncPost and
	 * never shows or dismisses it itself.
	 */
	private LoadingDialog mDialog;
	
	public GetThemeGoodAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... args) {
		
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new ThemeDetailEvent(1, mContext.getString(R.string.net_not_connect)));
			return;
		}else {
			
			mDialog = new LoadingDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMsg(mContext.getString(R.string.get_loading));
			
		}
		
		// args[0] is the theme id and must be an Integer.
		int id = (Integer) args[0];
		
		Map<String,Object> params = new HashMap<String, Object>();
		
		params.put("tbsId", id);
		
		Http.aSyncPost(mContext, mDialog, XGLLConfig.GET_THEMEGOOD, params, new NetRequest.NetRequestListener() {
			
			@Override
			public void onAccessComplete(boolean isSuccess, String value,
					VolleyError error, String url) {
				
				if(!isSuccess){
					mBus.post(new ThemeDetailEvent(7, VolleyErrorMsg.getMessage(error)));
					
				} else {
	
					if ((value != null) && !"".equals(value)) {
						String json = null;
						try {
							json = Http._analysData(value);
							// A null result from _analysData ends the callback without posting any
							// event.
							if (json == null) {
								return;
							}
							
							Gson gson = new Gson();
							
							ArrayList<Good> data = new ArrayList<Good>();
							
							JSONArray jArray = new JSONArray(json);
							
							// Each element is read back as a string and mapped on its own. If one
							// element fails to parse, the exception reaches the catch below and
							// the whole request is reported as code 7.
							for (int i = 0; i < jArray.length(); i++) {
								Good good = gson.fromJson(jArray.getString(i),
										Good.class);
								data.add(good);
							}
							
							mBus.post(new ThemeDetailEvent(2, data, null));
							
						} catch (BaseException e) {
							mBus.post(new ThemeDetailEvent(7, e.getMessage()));
							e.printStackTrace();
							
						} catch (Exception e) {
							// This catch also covers JSON and Gson errors, which are posted with
							// code 7 and their message.
							e.printStackTrace();
							mBus.post(new ThemeDetailEvent(7, e.getMessage()));
						}
						
					} else {
						// A success with an empty body is reported as code 7, using the text
						// derived from error.
						mBus.post(new ThemeDetailEvent(7, VolleyErrorMsg.getMessage(error)));
					}
				}
			}

		});

	}

}
