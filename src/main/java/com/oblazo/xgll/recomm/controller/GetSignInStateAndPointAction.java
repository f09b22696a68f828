/*
 * Asks the server for the current user's sign-in state and point totals and reports them as a
 * SignInEvent. The POST goes through Http.aSyncPostWithAccount, which can throw BaseException;
 * that case and every failed response post OperateError. A successful body is unwrapped, read as a
 * JSON object and turned into Signed or Unsigned with two integral values.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.view.SignInEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前用户签到积分信息
 */
public class GetSignInStateAndPointAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;

	public GetSignInStateAndPointAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... params) {

		try {
			// params is not read, and the request map is null.
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.GET_SIGN_IN_STATE_AND_POINT,
					null, new NetRequest.NetRequestListener() {
						@Override
						public void onAccessComplete(boolean success,
								String object, VolleyError error, String url) {
							if (!success) {
								mBus.post(new SignInEvent(
										SignInEvent.OperateError,
										VolleyErrorMsg.getMessage(error)));
								return;
							} else {
								// A success with a null or empty body is treated as a failure.
								if (object == null || "".equals(object)) {
									mBus.post(new SignInEvent(
											SignInEvent.OperateError,
											VolleyErrorMsg.getMessage(error)));
									return;
								}
								String data = null;
								try {
									// An unwrapping failure posts OperateError with the exception
									// message.
									data = Http._analysData(object);
								} catch (BaseException e) {
									mBus.post(new SignInEvent(
											SignInEvent.OperateError, e
													.getMessage()));
									e.printStackTrace();
									return;
								}

								JSONObject jb;
								try {
									jb = new JSONObject(data);
									// If "state" is missing or null, no event is posted at all.
									if (!jb.isNull("state")) {
										int state = jb.getInt("state");
										// useIntegral is stored in integral and the "integral"
										// field in remainValid, and the event takes remainValid
										// first. So {"state":1,"useIntegral":5,"integral":20}
										// posts Signed with 20, then 5.
										int integral = jb.getInt("useIntegral");
										int remainValid = jb.getInt("integral");
										// Only state 0 means Unsigned; any other value, such as 1
										// or 2, posts Signed.
										if(state==0){
											mBus.post(new SignInEvent(
													SignInEvent.Unsigned,
													remainValid, integral));
										}else{
											mBus.post(new SignInEvent(
													SignInEvent.Signed,
													remainValid, integral));
										}
									}
								} catch (JSONException e) {
									// A missing or non-integer field posts OperateError with the
									// JSON error message.
									e.printStackTrace();
									mBus.post(new SignInEvent(
											SignInEvent.OperateError, e
													.getMessage()));
								}
							}
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
			mBus.post(new SignInEvent(SignInEvent.OperateError, e
					.getMessage()));
		}

	}

}
