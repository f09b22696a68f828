/*
 * Deletes one draft on the server and reports the result as a DraftEvent. run prepares a
 * non-cancelable loading dialog and sends the draft id through the account helper. The listener
 * posts DeleteFail for a network failure, an empty body or a parse error, or DeleteOk with a
 * success message and the list position.
 */
package com.oblazo.xgll.me.controller;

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
import com.oblazo.xgll.me.view.DraftEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 删除草稿
 */
public class DeleteDraftAction extends GBAction{
	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;

	public DeleteDraftAction(Context context, EventBus bus) {
		super();
		mBus = bus;
		mContext = context;
	}


	@Override
	protected void run(Object... o) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.delete_loading));

		// o[0] is the Integer draft id sent to the server. o[1] is the list position, which is
		// never sent but is echoed in DeleteOk so the subscriber knows which row to remove.
		int tupId = (Integer) o[0];
		// Declared final so the anonymous listener can capture it.
		final int position = (Integer) o[1];
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("tupId", tupId);

		try {

			Http.aSyncPostWithAccount(mContext,mDialog,XGLLConfig.DELETE_DRAFT,params,new NetRequest.NetRequestListener(){
				@Override
				public void onAccessComplete(boolean success, String object, VolleyError error, String flag) {
					//success，表示获取网络数据是否成功
					if(!success){
						mBus.post(new DraftEvent(DraftEvent.DeleteFail, VolleyErrorMsg.getMessage(error)));
					}else{
						// A successful request with no body is treated as a failure.
						if(object == null || "".equals(object)){
							mBus.post(new DraftEvent(DraftEvent.DeleteFail, VolleyErrorMsg.getMessage(error)));
						}else{
							try {
								Http._analysData(object);
								mBus.post(new DraftEvent(DraftEvent.DeleteOk, mContext.getString(R.string.delete_sucess), position));
							} catch (BaseException e) {
								mBus.post(new DraftEvent(DraftEvent.DeleteFail, e.getMessage()));
								e.printStackTrace();
							}			
						}
					}
				}			
			});

		} catch (BaseException e) {
			mBus.post(new DraftEvent(DraftEvent.DeleteFail, e.getMessage()));
			e.printStackTrace();
		}

	}



}
