/*
 * Submits a grab request for one limited-time ticket and reports the outcome as a TimeTicketEvent.
 * run takes a ticket id and a position, then sends the id as ttgId through
 * Http.aSyncPostWithAccount with a non-cancelable LoadingDialog. The listener posts GrabTicketOk
 * with a success string and the position, or GrabTicketFail with a message. The position is not
 * sent to the server; it is only carried into the success event.
 */
package com.oblazo.xgll.recomm.controller;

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
import com.oblazo.xgll.recomm.view.TimeTicketEvent;

import java.util.HashMap;
import java.util.Map;

public class GrabTicketAction extends GBAction {
	
	private EventBus mBus;
	
	private Context mContext;
	
	private LoadingDialog mDialog;
	
	public GrabTicketAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... args) {
		
		// A new dialog is built on each run, before any argument is read, and is only passed to
		// the Http call.
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.grab_loading));
		
		// args[0] is the ticket id and args[1] the position; both must be Integers. They are final
		// so that the listener can capture them.
		final int id = (Integer) args[0];
		final int position = (Integer) args[1];
		
		Map<String,Object> params = new HashMap<String, Object>();
		
		params.put("ttgId", id);
		
		try{
		Http.aSyncPostWithAccount(mContext,
				mDialog, XGLLConfig.GRAB_TIME_TICKET,
				params, new NetRequest.NetRequestListener() {

					@Override
					public void onAccessComplete(boolean isSuccess, String value,
							VolleyError error, String url) {
						if (!isSuccess) {
							mBus.post(new TimeTicketEvent(TimeTicketEvent.GrabTicketFail, VolleyErrorMsg.getMessage(error)));
						} else {
							if ((value != null) && !"".equals(value)) {
								try {
									// The returned payload is ignored. Getting past this call
									// without a BaseException is what counts as a successful grab.
									Http._analysData(value);
									mBus.post(new TimeTicketEvent(TimeTicketEvent.GrabTicketOk, mContext.getString(R.string.grab_sucess), position));
								} catch (BaseException e) {
									mBus.post(new TimeTicketEvent(TimeTicketEvent.GrabTicketFail, e.getMessage()));
									e.printStackTrace();
								} 
							} else {
								// A successful response with an empty body is also posted as
								// GrabTicketFail.
								mBus.post(new TimeTicketEvent(TimeTicketEvent.GrabTicketFail, VolleyErrorMsg.getMessage(error)));
							}
						}
					}

				});
		}catch(BaseException e){
			// Handles a BaseException thrown by aSyncPostWithAccount itself, as opposed to one
			// raised inside the listener.
			mBus.post(new TimeTicketEvent(TimeTicketEvent.GrabTicketFail, e.getMessage()));
			e.printStackTrace();
		}

	}

}
