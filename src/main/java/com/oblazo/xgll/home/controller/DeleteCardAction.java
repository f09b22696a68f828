/*
 * Deletes a postcard by its tupId and reports the outcome as a HomeCardEvent. run builds a
 * non-cancelable loading dialog with the delete message and sends the id through the account post.
 * The listener posts DeleteSucess with a localized text. It posts OperateError with the Volley
 * error text, the parse exception message, or the message of a BaseException thrown while sending.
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

import java.util.HashMap;
import java.util.Map;

public class DeleteCardAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;

	public DeleteCardAction(Context mContext, EventBus mBus) {
		this.mBus = mBus;
		this.mContext = mContext;
	}

	@Override
	protected void run(Object... params) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.delete_loading));
		// params[0] must be a boxed Integer; it is the only field in the request.
		final int tupId = (Integer)params[0];
		Map<String, Object> result=new HashMap<String, Object>();
		result.put("tupId", tupId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.DELETE_POSTCARD, result,new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					if (!success) {
						mBus.post(new HomeCardEvent(HomeCardEvent.OperateError, VolleyErrorMsg.getMessage(error)));
		        		return;
		        	}
					// The body's content is never read. Success depends only on the body being
					// non-empty and on _analysData returning without throwing.
					if(object!=null && !"".equals(object)){
						try {
							Http._analysData(object);
							mBus.post(new HomeCardEvent(HomeCardEvent.DeleteSucess, mContext.getString(R.string.delete_sucess)));
						} catch (BaseException e) {
							mBus.post(new HomeCardEvent(HomeCardEvent.OperateError, e.getMessage()));
							e.printStackTrace();
						}
					} else {
						mBus.post(new HomeCardEvent(HomeCardEvent.OperateError, VolleyErrorMsg.getMessage(error)));
						return;
					}
				}
			});
		} catch (BaseException e) {
			mBus.post(new HomeCardEvent(HomeCardEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}
	}

}
