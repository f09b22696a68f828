/*
 * Posts a comment on a time-pai entry to the server and reports the outcome on the event bus. run
 * builds the request from a TimePaiComment and a list position, then sends it through the account
 * post together with a non-cancelable loading dialog. The listener turns the reply into a status
 * code. Both postData overloads pick the event class from mType, so one action can feed three
 * event types: success carries the comment and position back, and failure carries a message.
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
import com.oblazo.xgll.home.model.entity.TimePaiComment;
import com.oblazo.xgll.home.view.CopyTimeEvent;
import com.oblazo.xgll.home.view.FindTimeEvent;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.HashMap;
import java.util.Map;

public class CommentTimePaiAction extends GBAction {

	private EventBus mBus;
	private Context mContext;
	private LoadingDialog mDialog;
	/**
	 * 0 selects FindTimeEvent, 1 CopyTimeEvent and 2 UserCopyTimeEvent; any other value turns
	 * every post into a no-op.
	 */
	private int mType;
	
	public CommentTimePaiAction(Context mContext, EventBus mBus, int type) {
		this.mBus = mBus;
		this.mContext = mContext;
		this.mType = type;
	}
	
	@Override
	protected void run(Object... params) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.comment_loading));
		// params must hold the comment at index 0 and a boxed Integer position at index 1; any
		// other type throws ClassCastException before a request is sent.
		final TimePaiComment timePaiComment = (TimePaiComment) params[0];
		final int position = (Integer) params[1];
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("ttpId", timePaiComment.getTtpId());	
		result.put("replyId", timePaiComment.getReplyId());
		result.put("content", timePaiComment.getContent());

		try {
			Http.aSyncPostWithAccount(mContext, mDialog, XGLLConfig.COMMENT_TIME_PAI, result,
					new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					if (!success) {
						postData(9, VolleyErrorMsg.getMessage(error));
		        		return;
		        	}
					// A successful transport with a null or empty body still reports code 9, using
					// the Volley error text.
					if(object!=null && !"".equals(object)){
						try {
							// If _analysData throws, its message goes out with code 9; otherwise
							// code 8 returns the original comment and position so the receiver can
							// update that row.
							Http._analysData(object);
							postData(8, timePaiComment, position);
						} catch (BaseException e) {
							postData(9, e.getMessage());
							e.printStackTrace();
						}
					} else {
						postData(9, VolleyErrorMsg.getMessage(error));
						return;
					}
				}
			});
		} catch (BaseException e) {
			e.printStackTrace();
			postData(9, e.getMessage());
		}
	}
	
	private void postData(int type, TimePaiComment timePaiComment, int position){
		switch (mType) {
		case 0:
			mBus.post(new FindTimeEvent(type, timePaiComment, position));
			break;
		case 1:
			mBus.post(new CopyTimeEvent(type, timePaiComment, position));
			break;
		case 2:
			mBus.post(new UserCopyTimeEvent(type, timePaiComment, position));
			break;
		default:
			break;
		}
	}
	
	private void postData(int state, String msg){
		switch (mType) {
		case 0:
			mBus.post(new FindTimeEvent(state, msg));
			break;
		case 1:
			mBus.post(new CopyTimeEvent(state, msg));
			break;
		case 2:
			mBus.post(new UserCopyTimeEvent(state, msg));
			break;
		default:
			break;
		}
	}
	
}
