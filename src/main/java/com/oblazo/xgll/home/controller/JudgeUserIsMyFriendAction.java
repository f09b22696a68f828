/*
 * Queries XGLLConfig.JUDGE_USER_IS_MY_FRIEND for the Integer user id in args[0], sent as "userId"
 * through Http.aSyncPostWithAccount, and posts the answer as a UserCopyTimeEvent. The listener
 * unwraps the body with Http._analysData and reads "isExist". A present value is posted as
 * IsMyFriend with the number as text. Each failure path posts an event typed AddMyConnect carrying
 * the error message instead.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JudgeUserIsMyFriendAction extends GBAction {

	private EventBus mBus;
	private Context mContext;

	public JudgeUserIsMyFriendAction(Context context, EventBus eventBus) {
		mBus = eventBus;
		mContext = context;
	}

	@Override
	protected void run(Object... args) {

		int userId = (Integer) args[0];
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		try {
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.JUDGE_USER_IS_MY_FRIEND,
					map,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String object, VolleyError error, String flag) {
							if (!isSuccess) {
								mBus.post(new UserCopyTimeEvent(
										UserCopyTimeEvent.AddMyConnect,
										VolleyErrorMsg.getMessage(error)));
							} else {
								if (object == null || "".equals(object)) {
													mBus.post(new UserCopyTimeEvent(
											UserCopyTimeEvent.AddMyConnect,
											VolleyErrorMsg.getMessage(error)));
								} else {
									String data;
									try {
										// An unwrap failure is reported and the return stops the
										// JSON parse from running with data unset.
										data = Http._analysData(object);
									} catch (BaseException e) {
										mBus.post(new UserCopyTimeEvent(
												UserCopyTimeEvent.AddMyConnect, e.getMessage()));
										e.printStackTrace();
										return;
									}
									try {
										JSONObject jObject = new JSONObject(data);
										// A missing or JSON-null "isExist" ends the callback
										// without posting, so no IsMyFriend event is sent. getInt
										// also accepts a numeric string, so "1" is posted as "1".
										if(jObject.isNull("isExist")==false) {
											int isExist = jObject.getInt("isExist");
											mBus.post(new UserCopyTimeEvent(
													UserCopyTimeEvent.IsMyFriend, isExist+""));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										mBus.post(new UserCopyTimeEvent(
												UserCopyTimeEvent.AddMyConnect,
												e.getMessage()));
									}
								}
							}
						}
					});
		} catch (BaseException e1) {
			e1.printStackTrace();
			// A request that cannot be issued is reported with the same AddMyConnect type as the
			// response-side failures.
			mBus.post(new UserCopyTimeEvent(
					UserCopyTimeEvent.AddMyConnect, e1.getMessage()));
		}
	}

}
