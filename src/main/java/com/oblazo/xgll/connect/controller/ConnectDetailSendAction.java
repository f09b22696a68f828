/*
 * Sends one contact id to XGLLConfig.LOGIN_CONNECT_DETAIL_SEND and reports the result as a
 * ConnectDetailSendEvent on the given bus. With no network it posts an error at once. Otherwise
 * the request goes out with no loading dialog, and the listener posts either the reply's data or
 * an error message.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.connect.view.ConnectDetailSendEvent;

/**
 * 
 * @Package com.oblazo.xgll.connect.controller
 * @Description:
 * 
 *               联系人详情中的发送请求
 */
public class ConnectDetailSendAction extends GBAction {
	private Context mContext;
	private EventBus mBus;

	public ConnectDetailSendAction(Context context, EventBus bus) {
		mContext = context;
		mBus = bus;
	}

	@Override
	protected void run(final Object... param) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new ConnectDetailSendEvent(ConnectDetailSendEvent.ERROR_MSG, "无网络连接"));
		} else {
			// param[0] must hold a numeric id string; otherwise Integer.valueOf throws
			// NumberFormatException, which this method does not catch.
			final int conntectId = Integer.valueOf(param[0].toString());
			try {
				Http.aSyncPostWithAccount(mContext, null,
						XGLLConfig.LOGIN_CONNECT_DETAIL_SEND,
						new String[] { "contactId" },
						new Object[] { conntectId }, new NetRequest.NetRequestListener() {
							public void onAccessComplete(boolean isSuccess,
									String responseValue, VolleyError error,
									String tag) {
								// A failed request posts a failure event; an exception without a
								// message posts nothing.
								if (isSuccess) {
									try {
										String data = Http
												._analysData(responseValue);
										// The data string taken from the reply is forwarded
										// unchanged under the literal code 4.
										mBus.post(new ConnectDetailSendEvent(4,
												data));
									} catch (BaseException e) {
										if (!Strings.isEmpty(e.getMessage())) {
											mBus.post(new ConnectDetailSendEvent(
													ConnectDetailSendEvent.ERROR_MSG, e.getMessage()));
											e.printStackTrace();
										}
									}
								} else {
									mBus.post(new ConnectDetailSendEvent(ConnectDetailSendEvent.ERROR_MSG, "请求失败"));
								}
							}
						});
			} catch (BaseException e) {
				// Exceptions thrown while issuing the request are reported like reply errors, and
				// are dropped when their message is empty.
				if (!Strings.isEmpty(e.getMessage())) {
					mBus.post(new ConnectDetailSendEvent(ConnectDetailSendEvent.ERROR_MSG, e.getMessage()));
					e.printStackTrace();
				}
			}
		}
	}

}
