/*
 * Requests a verification code for the new number in the change-phone flow and reports the outcome
 * as an ExchangeTelGetCodeEvent. run rejects a number that fails StringUtils.isPhone before any
 * network call. It then sends phone and type with aSyncPost, not the account variant, behind a
 * loading dialog made in the constructor. The listener posts OK when the reply parses, MSG_ERROR
 * with the Volley text on transport failure, or MSG_ERROR with the parse message.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.ExchangeTelGetCodeEvent;

import java.util.HashMap;
import java.util.Map;

public class ExchangeTelGetCode  extends GBAction {

	private Context mContext;
	private EventBus mBus;
	private LoadingDialog ld;

	public ExchangeTelGetCode(Context context, EventBus bus) {
		this.mContext = context;
		this.mBus = bus;
		ld = new LoadingDialog(context);
		ld.setMsg(context.getResources().getString(R.string.login_loading_title));
	}

	@Override
	protected void run(Object... params) {
		// params[0] is converted with toString, so a null entry throws before the phone check
		// runs.
		String tel = params[0].toString();
		if (!StringUtils.isPhone(tel)) {
			mBus.post(new ExchangeTelGetCodeEvent(ExchangeTelGetCodeEvent.MSG_ERROR, mContext.getResources().getString(R.string.login_error_phone_str)));
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", tel);
		map.put("type", 3);
		Http.aSyncPost(mContext, ld,XGLLConfig.REGISTER_MESSAGE_SEND_I_CODE, map, new NetRequest.NetRequestListener() {
			@Override
			public void onAccessComplete(boolean success, String object,
					VolleyError  error, String url) {
				if (success) {
					try {
						Http._analysData(object);
						mBus.post(new ExchangeTelGetCodeEvent(ExchangeTelGetCodeEvent.OK,mContext.getResources().getString(R.string.change_badding_phone_success)));
					} catch (BaseException e) {
						// A parse exception with an empty message posts nothing, and the screen is
						// left without a reply.
						if (!TextUtils.isEmpty(e.getMessage())) {
							mBus.post(new ExchangeTelGetCodeEvent(ExchangeTelGetCodeEvent.MSG_ERROR, e.getMessage()));
							e.printStackTrace();
						}
					}
				}else{
					mBus.post(new ExchangeTelGetCodeEvent(ExchangeTelGetCodeEvent.MSG_ERROR, VolleyErrorMsg.getMessage(error)));
				}
			}
		});
	}
}
