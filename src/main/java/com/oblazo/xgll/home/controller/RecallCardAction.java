/*
 * Recalls one card by its id and reports the result as a CardOperateEvent. run creates a new
 * non-cancellable loading dialog on every call, stores it in a field, and passes it to Http with
 * the id. A successful parse posts RecallSucess with the recall-success string; a failed request,
 * an empty body, or a rejected response all post OperateError.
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
import com.oblazo.xgll.card.view.CardOperateEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 撤回合信
 * </p>
 * <p>
 * Description: 撤回合信
 * </p>
 */
public class RecallCardAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	/**
	 * Replaced on every run, so it always holds the dialog from the latest call.
	 */
	private LoadingDialog mDialog;

	public RecallCardAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... objs) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.recall_loading));
		// The single argument must be an Integer id; a null or other type throws before any
		// request is made.
		int tupId = (Integer) objs[0];
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tupId", tupId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog,
					XGLLConfig.RECALL_POSTCARD, paramMap, new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error,
								String url) {
							if (!isSuccess) {
								mBus.post(new CardOperateEvent(
										CardOperateEvent.OperateError,
										VolleyErrorMsg.getMessage(error)));
							} else if (response == null || "".equals(response)) {
								mBus.post(new CardOperateEvent(
										CardOperateEvent.OperateError,
										VolleyErrorMsg.getMessage(error)));
							} else {
								try {
									// The returned data is not read; reaching the next line means
									// the server accepted the recall.
									Http._analysData(response);
									mBus.post(new CardOperateEvent(
											CardOperateEvent.RecallSucess,
											mContext.getString(R.string.recall_sucess)));
								} catch (BaseException e) {
									mBus.post(new CardOperateEvent(
											CardOperateEvent.OperateError,
											e.getMessage()));
									e.printStackTrace();
								}
							}
						}
					});
		} catch (BaseException e) {
			mBus.post(new CardOperateEvent(
					CardOperateEvent.OperateError,
					e.getMessage()));
			e.printStackTrace();
		}
	}

}
