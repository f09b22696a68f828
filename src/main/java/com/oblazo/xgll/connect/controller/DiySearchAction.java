/*
 * Looks up a user by phone number and reports the outcome as a DiySearchEvent on the given bus.
 * run first rejects a malformed number and then a missing connection, each with its own event code
 * and string resource. Only after both checks does it post searchPhone to
 * XGLLConfig.LOGIN_SERACH_CONNECT. The listener marks a found user, no match, a timeout and other
 * errors with different event codes, so the subscriber can react to each one.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.connect.view.ConnectDetailEvent;
import com.oblazo.xgll.connect.view.DiySearchEvent;
import com.google.gson.Gson;

/**
 * 
 * @Package com.oblazo.xgll.connect.controller
 * @Description: 处理自定义的查询action
 */
public class DiySearchAction extends GBAction {
	private Context mContext;
	private EventBus mBus;

	public DiySearchAction(Context mContext, EventBus mBus) {
		super();
		this.mContext = mContext;
		this.mBus = mBus;
	}

	@Override
	protected void run(Object... param) {
		// The phone is final so the listener can put it into the placeholder bean when the search
		// finds no match.
		final String phone = param[0].toString();
		if (!StringUtils.isPhone(phone)) {
			mBus.post(new DiySearchEvent(DiySearchEvent.PHONE_NUM_ERROR, null, mContext.getResources()
					.getString(R.string.login_error_phone_str)));
		} else if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new DiySearchEvent(DiySearchEvent.NET_STATE_ERROR, null, mContext
					.getString(R.string.net_not_connect)));
		} else {
			try {
				Http.aSyncPostWithAccount(mContext, null,
						XGLLConfig.LOGIN_SERACH_CONNECT,
						new String[] { "searchPhone" },
						new Object[] { phone }, new NetRequest.NetRequestListener() {

							public void onAccessComplete(boolean isSuccess,
									String responseValue, VolleyError error,
									String tag) {
								if (isSuccess) {
									try {
										String data = Http
												._analysData(responseValue);
										// A null data value means no match. The event then carries
										// a new UserBean holding the searched phone and an empty
										// name, so the subscriber still has the number it asked
										// about.
										if (data == null) {
											UserBean bean = new UserBean();
											bean.setUserName("");
											bean.setPhone(phone);
											mBus.post(new DiySearchEvent(DiySearchEvent.SEARCH_RESULT_NO_RE,
													bean, ""));
										} else {
											Gson gson = new Gson();
											UserBean bean = gson.fromJson(data,
													UserBean.class);
											// 查询成功
											mBus.post(new DiySearchEvent(DiySearchEvent.SEARCH_RESULT_HAVE_RE,
													bean, ""));
										}

									} catch (BaseException e) {
										if (!Strings.isEmpty(e.getMessage())) {
											// 解析出错提示信息
											mBus.post(new DiySearchEvent(DiySearchEvent.MSG_ERROR,
													null, e.getMessage()));
											e.printStackTrace();
										}
									}
								} else {
									// A Volley TimeoutError gets its own code and a
									// string-resource message. Any other error is posted with its
									// own message, and nothing is posted when that message is
									// empty.
									if (error instanceof TimeoutError) {
										mBus.post(new DiySearchEvent(DiySearchEvent.CONNECT_TIME_OUT, null,
												mContext
														.getString(R.string.common_time_out)));
									} else if (!Strings.isEmpty(error
											.getMessage())) {
										mBus.post(new DiySearchEvent(DiySearchEvent.MSG_ERROR, null,
												error.getMessage()));
										error.printStackTrace();
									}
								}
							}
						});
			} catch (BaseException e) {
				// Exceptions thrown while building the request share the MSG_ERROR code with reply
				// parse errors.
				if (!Strings.isEmpty(e.getMessage())) {
					mBus.post(new DiySearchEvent(DiySearchEvent.MSG_ERROR, null, e.getMessage()));
					e.printStackTrace();
				}
			}
		}
	}
}
