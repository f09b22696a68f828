/*
 * Sends an add-collection request and reports the outcome on the event bus. run takes a resources
 * id and a type, builds a non-cancelable progress dialog and hands both to
 * Http.aSyncPostWithAccount along with the current account's user id. The listener turns the
 * response into an AddCollectionEvent. It carries the parsed AddCollectionEntity when the request
 * succeeds, or a failure message from the error, the exception or a string resource.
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
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.global.entity.AddCollectionEntity;
import com.oblazo.xgll.global.event.AddCollectionEvent;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加关注
 */
public class AddCollectionAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private Dialog mDialog;
	private int type;
	
	public AddCollectionAction(Context context, EventBus bus) {
		this.mBus=bus;
		this.mContext=context;
	}

	@Override
	protected void run(Object... o) {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);

		// Both arguments are unboxed before the try, so a missing or non-Integer value throws out
		// of run instead of posting a failure event.
		int resourcesId = (Integer) o[0];
		type = (Integer) o[1];
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("resourcesId",resourcesId);
		params.put("type",type);
		// The user id comes from the currently stored account.
		params.put("userId", Account.Instance(mContext).getmUserBean().getUserId());
		try{
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.ADD_COLLECTION, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error, String flag) {
							// On failure the event carries the VolleyError's message.
							if (!isSuccess) {
								mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionFail,null, error.getMessage()));
							} else {
    			        		if (response != null) {
    			        			try {
    			        				String data = Http._analysData(response);
    			        				Gson gson = new Gson();
    			        				// Gson returns null for an empty data string, which falls
    			        				// into the failure branch below.
    			        				AddCollectionEntity addCollectionEntity = gson.fromJson(data, AddCollectionEntity.class);
    									if(addCollectionEntity!=null) {
    										mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionOk,addCollectionEntity,mContext.getResources().getString(R.string.add_collection_ok)));
    									}else {
    										mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionFail,null,mContext.getResources().getString(R.string.add_collection_fail)));
    									}
    			        			} catch (Exception e){
    			        				mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionFail,null, e.getMessage()));
    			        			}
    			        		}else {
									mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionFail,null,mContext.getResources().getString(R.string.add_collection_fail)));
								}
							}
						}
					});
		}catch(Exception e){
			e.printStackTrace();
			mBus.post(new AddCollectionEvent(AddCollectionEvent.AddColeectionFail,null, e.getMessage()));
		}
	}

}
