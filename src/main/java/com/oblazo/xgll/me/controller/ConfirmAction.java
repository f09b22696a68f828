/*
 * Confirms receipt of the goods for an order and reports the outcome as an OrderEvent. run
 * prepares a non-cancelable progress dialog and posts the order id through the account helper. The
 * listener posts code 7 once the response parses, and code 8 with a message on a null body or a
 * parse error; a failed request posts nothing.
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
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;

import java.util.HashMap;
import java.util.Map;

public class ConfirmAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private Dialog mDialog;
	private int orderId;

	public ConfirmAction(Context context, EventBus bus) {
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

		// o[0] must be an Integer order id.
		orderId = (Integer) o[0];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);

		try {
			Http.aSyncPostWithAccount(mContext,mDialog,XGLLConfig.CONFIRM_GOODS,params,
					new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
					if (success) {
						if (object != null) {
							try {
								// The parsed value is unused; a throw here means the server
								// refused, and it becomes code 8.
								Http._analysData(object);
								mBus.post(new OrderEvent(7,""));
							} catch (Exception e) {
								e.printStackTrace();
								mBus.post(new OrderEvent(8, e.getMessage()));
							}
						}else{
							mBus.post(new OrderEvent(8,""));
						}
					}
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			mBus.post(new OrderEvent(8, e.getMessage()));
		}
	}
}
