/*
 * Deletes one time-pai entry and reports through the event bus whether it worked. run reads the
 * entry id and list position from params, then sends the id with the account post behind a
 * non-cancelable loading dialog. The listener reports code 10 with an empty message, or code 11
 * with an error text. Every outcome carries the position so the receiving list can find the row,
 * and postData chooses the event class from mType.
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
import com.oblazo.xgll.home.view.CopyTimeEvent;
import com.oblazo.xgll.home.view.FindTimeEvent;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.HashMap;
import java.util.Map;

public class DeleteTimePaiAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;
	/**
	 * 0 posts FindTimeEvent, 1 CopyTimeEvent and 2 UserCopyTimeEvent; any other value posts
	 * nothing.
	 */
	private int mType;
	
	public DeleteTimePaiAction(Context mContext, EventBus mBus, int type){
		this.mBus=mBus;
		this.mContext=mContext;
		this.mType = type;
	}
	
	@Override
	protected void run(Object... params) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.delete_loading));
		// Both params must be boxed Integers: the entry id first, then the list position.
		final int ttpId = (Integer)params[0];
		final int position = (Integer) params[1];
		Map<String, Object> result=new HashMap<String, Object>();
		result.put("ttpId", ttpId);
		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.DELETE_TIME_PAI, result,new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					if (!success) {
						postData(11, VolleyErrorMsg.getMessage(error), position);
		        		return;
		        	}
					if(object!=null && !"".equals(object)){
						try {
							Http._analysData(object);
							postData(10, "", position);
						} catch (BaseException e) {
							postData(11, e.getMessage(), position);
							e.printStackTrace();
						}
					} else {
						postData(11, VolleyErrorMsg.getMessage(error), position);
						return;
					}
				}
			});
		} catch (BaseException e) {
			// A BaseException thrown while sending also reports code 11 with the position, the
			// same as the listener's failure paths.
			e.printStackTrace();
			postData(11, e.getMessage(), position);
		}
	}
	
	private void postData(int type, String msg, int position){
		switch (mType) {
		case 0:
			mBus.post(new FindTimeEvent(type, msg, position));
			break;
		case 1:
			mBus.post(new CopyTimeEvent(type, msg, position));
			break;
		case 2:
			mBus.post(new UserCopyTimeEvent(type, msg, position));
			break;
		default:
			break;
		}
	}

}
