/*
 * Shares one card by its id and reports the result as a HomeCardEvent. run creates a new
 * non-cancellable loading dialog and sends the id with it. The parsed result is read as JSON, and
 * its tpsId is passed back as text in a ShareSucess event. Every failure step posts OperateError
 * with a message.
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
import com.oblazo.xgll.home.view.HomeCardEvent;
import com.oblazo.xgll.home.view.HomeTopEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: 分享合信
 * </p>
 * <p>
 * Description: 分享合信
 * </p>
 */
public class ShareCardAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;

	public ShareCardAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... objs) {
		// Recreated on every run; the field holds only the dialog from the latest call.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.share_loading));
		// The single argument must be an Integer; other types or null throw before the request is
		// sent.
		int tupId = (Integer) objs[0];
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tupId", tupId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog,
					XGLLConfig.SHARE_POSTCARD, paramMap, new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error,
								String url) {
							if (!isSuccess) {
								mBus.post(new HomeCardEvent(
										HomeCardEvent.OperateError,
										VolleyErrorMsg.getMessage(error)));
							} else if (response == null || "".equals(response)) {
								mBus.post(new HomeCardEvent(
										HomeCardEvent.OperateError,
										VolleyErrorMsg.getMessage(error)));
							} else {
								String result = "";
								try {
									// The result must be a JSON object string for the next step;
									// if _analysData rejects the response, the method returns
									// after posting the error.
									result = Http._analysData(response);
								} catch (BaseException e) {
									mBus.post(new HomeCardEvent(
											HomeCardEvent.OperateError,
											e.getMessage()));
									e.printStackTrace();
									return;
								}
								try {
									JSONObject o = new JSONObject(result);
									// If tpsId is missing or null, no event is posted even though
									// the share succeeded.
									if (!o.isNull("tpsId")) {
										int tpsId = o.getInt("tpsId");
										// The number is turned into text for the event: a tpsId of
										// 42 is posted as 42 in string form.
										mBus.post(new HomeCardEvent(
												HomeCardEvent.ShareSucess,
												tpsId + ""));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mBus.post(new HomeCardEvent(
											HomeCardEvent.OperateError,
											e.getMessage()));
								}
							}
						}
					});
		} catch (BaseException e) {
			mBus.post(new HomeCardEvent(
					HomeCardEvent.OperateError,
					e.getMessage()));
			e.printStackTrace();
		}
	}

}
