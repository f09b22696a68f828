/*
 * Sends a request to cancel collections by an ids string and reports the result as a
 * CancelCollectionEvent on the bus. run builds a non-cancelable progress dialog and posts through
 * Http.aSyncPostWithAccount. The listener treats the call as successful only when the raw JSON
 * response has a top-level "flag" of 1. Every other outcome posts a failure event with a message.
 */
package com.oblazo.xgll.global.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.global.event.CancelCollectionEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelCollectionAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private Dialog mDialog;
	
	public CancelCollectionAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... o) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);

		// The cast happens before the try, so a non-String argument throws out of run.
		String ids = (String) o[0];
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("ids",ids);
		try{
			Http.aSyncPostWithAccount(mContext, mDialog,XGLLConfig.CANCEL_COLLECTION,params,new NetRequest.NetRequestListener() { 
						
				@Override
				public void onAccessComplete(boolean isSuccess,
						String response, VolleyError error, String flag) {
					if (!isSuccess) {
						// The network failure message comes from the VolleyError.
						mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionFail,null, error.getMessage()));
					} else {
		        		if (response != null) {
		        			try {
		        				// Its result is unused, and the flag is read from the raw
		        				// response instead.
		        				Http._analysData(response);
								JSONObject json = new JSONObject(response);
								// getInt throws when "flag" is missing or not numeric, which is
								// caught below as a failure.
								int mflag = json.getInt("flag");
								// For example, {"flag":1} posts CancelColeectionOk, while
								// {"flag":0} posts a failure with the cancel_collection_fail
								// string.
								if(mflag==1) {
									mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionOk,null,mContext.getResources().getString(R.string.cancel_collection_ok)));
								}else {
									mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionFail,null,mContext.getResources().getString(R.string.cancel_collection_fail)));
								}
		        			} catch (Exception e){
		        				mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionFail,null, e.getMessage()));
		        			}
		        		}else {
							mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionFail,null,mContext.getResources().getString(R.string.cancel_collection_fail)));
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			mBus.post(new CancelCollectionEvent(CancelCollectionEvent.CancelColeectionFail,null, e.getMessage()));
		}
	}

}
