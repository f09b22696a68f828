/*
 * Fetches one contact's details by registId and reports them as a GetConnectDetailEvent on the
 * given bus. The isRunning flag allows only one outstanding request per action. run does nothing
 * while the flag is set, sets it just before the request and clears it when the listener is called
 * or the request throws. Replies are parsed with Gson into a ConnectBean, which the OK event
 * carries.
 */
package com.oblazo.xgll.connect.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.GetConnectDetailEvent;
import com.google.gson.Gson;

/**
 * 
 * @Package com.oblazo.xgll.connect.controller
 * @Description: 根据id 请求联系人的详细信息
 */
public class GetConnectDetailAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	/**
	 * True only between issuing a request and its completion or failure; while it is true, calls
	 * to run return without posting any event.
	 */
	private boolean isRunning;
	private LoadingDialog ld;

	public GetConnectDetailAction(Context context, EventBus bus) {
		mContext = context;
		mBus = bus;
		isRunning = false;
		ld = new LoadingDialog(mContext);
		ld.setMsg(mContext.getString(R.string.cash_trace_loading_toast));
	}

	@Override
	protected void run(Object... para) {
		if (!isRunning) {
			if (!ContextUtil.isNetHaving(mContext)) {
				mBus.post(new GetConnectDetailEvent(GetConnectDetailEvent.ERROR_MSG, mContext
						.getString(R.string.voucher_no_net)));
			} else {
				// An empty para[0] is skipped without any event. A non-empty value must parse as
				// an int, or Integer.valueOf throws before isRunning is set.
				if (!StringUtils.isEmpty(para[0].toString())) {
					int registId = Integer.valueOf(para[0].toString());
					isRunning = true;
					try {
						Http.aSyncPostWithAccount(mContext, ld,
								XGLLConfig.GET_CONNECT_DETAIL_FROM_ID,
								new String[] { "registId" },
								new Object[] { registId },
								new NetRequest.NetRequestListener() {

									public void onAccessComplete(
											boolean isSuccess,
											String responseValue,
											VolleyError error, String tag) {
										// Cleared first so a later run can start a new request,
										// whatever this reply turns out to be.
										isRunning = false;
										if (isSuccess) {
											try {
												String data = Http
														._analysData(responseValue);
												Gson gs = new Gson();
												ConnectBean cb = gs.fromJson(
														data,
														ConnectBean.class);
												mBus.post(new GetConnectDetailEvent(
														GetConnectDetailEvent.OK, cb, "ok"));
											} catch (BaseException e) {
												if (!StringUtils.isEmpty(e
														.getMessage())) {
													mBus.post(new GetConnectDetailEvent(
															GetConnectDetailEvent.ERROR_MSG, e.getMessage()));
													e.printStackTrace();
												}
											}

										} else {
											// A failed request posts its message only when that
											// message is non-empty; otherwise no event follows.
											if (!StringUtils.isEmpty(error
													.getMessage())) {
												mBus.post(new GetConnectDetailEvent(
														GetConnectDetailEvent.ERROR_MSG, error.getMessage()));
											}
										}
									}
								});
					} catch (BaseException e) {
						// Cleared here too, so an exception thrown while issuing the request does
						// not leave run blocked for good.
						isRunning = false;
						if (!StringUtils.isEmpty(e.getMessage())) {
							mBus.post(new GetConnectDetailEvent(GetConnectDetailEvent.ERROR_MSG, e
									.getMessage()));
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
