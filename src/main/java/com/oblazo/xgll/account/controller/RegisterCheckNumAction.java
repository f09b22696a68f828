/*
 * Starts registration by asking the server to text a verification code to a phone number. run
 * ignores calls while a request is pending, rejects an invalid number with MSG_ERROR, and
 * otherwise posts the phone with type "1". The callback clears the guard, then posts OK with the
 * phone number or MSG_ERROR with a non-empty failure message.
 */
package com.oblazo.xgll.account.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.RegisterCheckNumEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterCheckNumAction extends GBAction {

	private Context mContext;
	/**
	 * Set just before the post and cleared at the start of the callback, so only one code request
	 * is in flight at a time.
	 */
	private boolean isRunning;
	private LoadingDialog pd;
	private EventBus mBus;
	public RegisterCheckNumAction(Context context,EventBus bus){
		mContext = context;
		mBus = bus;
		isRunning = false;
		pd = new LoadingDialog(mContext);
		pd.setMsg(mContext.getString(R.string.login_loading_title));
	}

	@Override
	protected void run(Object... o) {
		if(!isRunning){
			final String phoneNum = o[0].toString();
			// An invalid number returns before the guard is set, so the user can retry at once.
			if(!StringUtils.isPhone(phoneNum)){
				mBus.post(new RegisterCheckNumEvent(RegisterCheckNumEvent.MSG_ERROR,mContext.getResources().getString(R.string.login_error_phone_str)));
				return ;
			}
			isRunning = true;
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("phone", phoneNum);
			// Type "1" is sent as a string; RegetPwdAction sends integer 2 to the same endpoint.
			params.put("type", "1");
			Http.aSyncPost(mContext, pd, XGLLConfig.REGISTER_MESSAGE_SEND_I_CODE, params,new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean isSuccess,String object, VolleyError error,String flags) {
					isRunning = false;
					if(isSuccess){
						try {
							Http._analysData(object);
							// The phone is posted back as the event text so the next step knows
							// which number got the code.
							mBus.post(new RegisterCheckNumEvent(RegisterCheckNumEvent.OK,phoneNum+""));
						} catch (BaseException e) {
							// Errors with an empty message post no event.
							if(!TextUtils.isEmpty(e.getMessage())){
								mBus.post(new RegisterCheckNumEvent(RegisterCheckNumEvent.MSG_ERROR,e.getMessage()));
								e.printStackTrace();
							}
						}
					}else {
						if(!TextUtils.isEmpty(error.getMessage())){
							mBus.post(new RegisterCheckNumEvent(RegisterCheckNumEvent.MSG_ERROR,error.getMessage()));
						}
					}
				}
			});
		}
	}

}
