/*
 * Sends a refusal for one postcard to the server and reports the outcome on the event bus. It
 * builds the parameter map and hands it, with a loading dialog, to the account-aware POST helper.
 * In the response callback, Http._analysData parses the reply. Every failure ends as RefuseError
 * with a message: no network, a failed or empty response, a parse exception, or an exception while
 * sending.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CardRefuseEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 拒收明信片。args[0] 为 tupId，args[1](可选)为拒收原因。
 * 成功发 CardRefuseEvent 1，失败发 3。
 */
public class RefuseCardAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public RefuseCardAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new CardRefuseEvent(CardRefuseEvent.RefuseError,
					mContext.getString(R.string.net_not_connect)));
			return;
		}
		// The dialog cannot be dismissed by Back or by touching outside. Here it is only
		// configured and passed to the POST helper.
		LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg(mContext.getString(R.string.refuse_loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tupId", args[0]);
		// 拒收原因存为明信片的备注(remark)，寄件人可查看；不填时不发送
		if (args.length > 1 && !TextUtils.isEmpty((String) args[1])) {
			params.put("remark", Http.encode((String) args[1]));
		}
		try {
			Http.aSyncPostWithAccount(mContext, dialog, XGLLConfig.REFUSE_POSTCARD, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean result, String object,
								VolleyError error, String url) {
							// A failed request and an empty body are handled the same way, with
							// the message taken from the Volley error.
							if (!result || TextUtils.isEmpty(object)) {
								mBus.post(new CardRefuseEvent(CardRefuseEvent.RefuseError,
										VolleyErrorMsg.getMessage(error)));
								return;
							}
							try {
								// A BaseException thrown while parsing becomes RefuseError with
								// its message; only a parse that does not throw posts RefuseOk.
								Http._analysData(object);
								mBus.post(new CardRefuseEvent(CardRefuseEvent.RefuseOk,
										mContext.getString(R.string.refuse_sucess)));
							} catch (BaseException e) {
								mBus.post(new CardRefuseEvent(CardRefuseEvent.RefuseError, e.getMessage()));
								e.printStackTrace();
							}
						}
					});
		} catch (BaseException e) {
			// Covers a BaseException thrown by the call that sends the request, before any
			// callback runs.
			mBus.post(new CardRefuseEvent(CardRefuseEvent.RefuseError, e.getMessage()));
			e.printStackTrace();
		}
	}
}
