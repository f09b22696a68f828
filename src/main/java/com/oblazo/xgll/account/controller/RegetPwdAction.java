/*
 * Drives the forgotten-password flow in two modes chosen by the number of run arguments. With one
 * argument it checks the phone number and asks the server to send a verification code, guarded by
 * isRunning. With two arguments it checks the phone and a six-character code, then posts them for
 * verification. The callback reads flag and message from the raw JSON into instance fields and
 * posts REGET_OK carrying "phone,code" when flag is "1". Every outcome is posted as a
 * RegetPwdEvent on the EventBus.
 */
package com.oblazo.xgll.account.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.RegetPwdEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegetPwdAction extends GBAction {
	private Context mContext;
	private LoadingDialog pb;
	/**
	 * Guards only the send-code mode; its callback clears it before looking at the result.
	 */
	private boolean isRunning;
	private EventBus mBus;
	public RegetPwdAction(Context context,EventBus bus){
		mContext = context;
		mBus = bus;
		isRunning = false;
		pb = new LoadingDialog(mContext);
		pb.setMsg(mContext.getString(R.string.common_loading_toast));
	}

	@Override
	protected void run(Object... o) {
		// One argument: request an SMS code for the phone in o[0]. A repeated call while a request
		// is pending returns without posting anything.
		if(o.length==1){
			if(isRunning)
				return;
			final String phoneNum = o[0].toString();
			if(!StringUtils.isPhone(phoneNum)){
				mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,mContext.getResources().getString(R.string.forget_password_phone_error))); 
			}else{
				isRunning = true;
				HashMap<String,Object> userHashmap = new HashMap<String,Object>();
				userHashmap.put("phone", phoneNum);
				// This flow sends type 2 as an integer; RegisterCheckNumAction sends the string
				// "1" to the same endpoint.
				userHashmap.put("type", 2);
				Http.aSyncPost(mContext, pb, XGLLConfig.REGISTER_MESSAGE_SEND_I_CODE, userHashmap, new NetRequest.NetRequestListener() {
					
					@Override
					public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flags) {
						// Cleared first so the guard is released whatever the outcome.
						isRunning = false;
						if(isSuccess){
							try {
								Http._analysData(object);
								mBus.post(new RegetPwdEvent(RegetPwdEvent.CODE_OK,null)); 
							} catch (BaseException e) {
								if(!TextUtils.isEmpty(e.getMessage())){
									mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,e.getMessage())); 
									e.printStackTrace();
								}
							}
						}else {
							if(!TextUtils.isEmpty(error.getMessage())){
								mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,error.getMessage())); 
							}
						}
					}
				});
			
			}
			
		}//获取数字验证码
		// Two arguments: verify phone o[0] with code o[1]. This mode does not check or set
		// isRunning.
		if(o.length==2){
			final String phoneNum = o[0].toString();
			final String icode = o[1].toString();
			if(!StringUtils.isPhone(phoneNum)){
				mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,mContext.getResources().getString(R.string.forget_password_phone_error)));
			}else{
				if(Strings.isEmpty(icode)){
					mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,mContext.getResources().getString(R.string.forget_password_input_code)));
					return ;
				}
				// Only the length is checked, so "12ab56" passes and "12345" fails.
				if(icode.length()!=6){
					mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,mContext.getResources().getString(R.string.forget_password_error_count_code)));
					return ;
				}
				HashMap<String,Object> userHashmap = new HashMap<String,Object>();
				userHashmap.put("phone", phoneNum);
				userHashmap.put("code",icode);
				userHashmap.put("type", 2);
				Http.aSyncPost(mContext, pb, XGLLConfig.PHONEVERIFYCODE, userHashmap, new NetRequest.NetRequestListener() {
					
					@Override
					public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flag) {
						JSONObject jObject;
						// These are instance fields, reset here so values from an earlier response
						// are not reused when parsing fails.
						flags = null;
						message = null;
						try {
							// If the body lacks "flag", getString throws before message is set, so
							// both stay null, the else branch runs and no event is posted.
							jObject = new JSONObject(object);
							flags = jObject.getString("flag") ;
							message = jObject.getString("message") ;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//成功！
						if("1".equals(flags)){
							// Even when flag is "1", _analysData can still throw, and that
							// exception's message is posted instead.
							try {
								Http._analysData(object);
								// For example, phone 13800000000 with code 123456 posts
								// "13800000000,123456".
								mBus.post(new RegetPwdEvent(RegetPwdEvent.REGET_OK,phoneNum+","+icode));
							} catch (BaseException e) {
								if(!TextUtils.isEmpty(e.getMessage())){
									mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,e.getMessage()));
									e.printStackTrace();
								}
							}
						}else{
							// The callback decides by the body's flag alone and does not read
							// isSuccess or error.
							if(!TextUtils.isEmpty(message)){
								mBus.post(new RegetPwdEvent(RegetPwdEvent.MSG_ERROR,message));
							}
						}
					}
				});
			}
		}
	}
	/**
	 * Written by the verify callback and shared by every call on this instance.
	 */
	String flags =null;
	String message = null;

}
