/*
 * Submits the user's feedback text to the advice endpoint and reports the outcome as an
 * AdviceEvent on the supplied bus. run builds a non-cancelable progress dialog and hands it, with
 * the request, to the account-aware post helper. The listener posts SubOk with a localized
 * message, or SubFail with an error message.
 */
package com.oblazo.xgll.me.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.me.view.AdviceEvent;

import java.util.HashMap;
import java.util.Map;

public class AdviceAction extends GBAction {
	private Context mContext;
	private EventBus mBus;
	private Dialog mDialog;
	private String mContent;
	
	public AdviceAction(Context context, EventBus bus) {
		super();
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... o) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);

		// The caller must pass the feedback text as the first argument; a value that is not a
		// String throws ClassCastException.
		mContent = (String) o[0];

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", mContent);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.SUB_ADVICE, params,
					new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
					if (success) {
						if (object != null) {
							try {
								// The parsed result is ignored; this call matters only because it
								// throws when the response reports failure, which routes to
								// SubFail.
								Http._analysData(object);
								mBus.post(new AdviceEvent(AdviceEvent.SubOk,mContext.getResources().getString(R.string.sub_ok)));
							} catch (Exception e) {
								e.printStackTrace();
								mBus.post(new AdviceEvent(AdviceEvent.SubFail, e.getMessage()));
							}
						}else{
							mBus.post(new AdviceEvent(AdviceEvent.SubFail,mContext.getResources().getString(R.string.sub_fail)));
						}
					} else {
						mBus.post(new AdviceEvent(AdviceEvent.SubFail, error.getMessage()));
					}
				}
			});
		} catch (BaseException e) {
			// Failures raised while starting the request are reported the same way as response
			// failures, so subscribers handle a single SubFail path.
			e.printStackTrace();
			mBus.post(new AdviceEvent(AdviceEvent.SubFail, e.getMessage()));
		}
	}
}
