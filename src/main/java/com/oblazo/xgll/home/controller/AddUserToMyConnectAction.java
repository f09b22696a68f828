/*
 * Sends a request to add the user whose Integer id is in o[0], showing a non-cancelable loading
 * dialog. The response becomes a UserCopyTimeEvent: AddMyConnect with the success text, or code 9
 * with an error message for a failed request, an empty body, or a parse or request exception.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求用户 添加到我的关系网
 */
public class AddUserToMyConnectAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;

	public AddUserToMyConnectAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... o) {
		// A new dialog is built on every run. It cannot be dismissed by back or outside touches
		// while the request is running.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.add_loading));

		// o[0] must be an Integer. Any other type throws on the cast.
		int friendID = (Integer) o[0];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("friendId", friendID);

		try {
			Http.aSyncPostWithAccount(mContext, mDialog,
					XGLLConfig.ADD_USER_TO_MY_CONNECT, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String result, VolleyError error, String tag) {
							if (!isSuccess) {
								mBus.post(new UserCopyTimeEvent(9,
										VolleyErrorMsg.getMessage(error)));
							} else {
								if (result != null && !"".equals(result)) {
									try {
										// Any BaseException this parse throws is posted as code 9
										// with its message instead of the success event.
										Http._analysData(result);
										mBus.post(new UserCopyTimeEvent(UserCopyTimeEvent.AddMyConnect,
												mContext.getString(R.string.add_sucess)));
									} catch (BaseException e) {
										mBus.post(new UserCopyTimeEvent(9,
												e.getMessage()));
										e.printStackTrace();
									}
								} else {
									// An empty body on a successful call is reported as code 9
									// through the same message path as a failed request.
									mBus.post(new UserCopyTimeEvent(9,
											VolleyErrorMsg.getMessage(error)));
								}
							}
						}

					});
		} catch (BaseException e) {
			// Covers failures thrown while issuing the request, before any callback runs.
			e.printStackTrace();
			mBus.post(new UserCopyTimeEvent(9, e
					.getMessage()));
		}

	}

}
