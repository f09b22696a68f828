/*
 * Reports a share of a travel entry and posts the outcome as a TravelEvent with a list position.
 * The travel id goes out as travelId through Http with the account attached and no dialog. A
 * failed call, an empty body or a parse error gives ShareFail with a message, and a parsed reply
 * gives ShareOk.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.view.TravelEvent;

import java.util.HashMap;
import java.util.Map;

public class TravelShareNumAction extends GBAction {

	private EventBus mBus;

	private Context mContext;
	private int travelId;
	private int mPosition;

	public TravelShareNumAction(Context c, EventBus bus) {
		mBus = bus;
		mContext = c;
	}

	@Override
	protected void run(final Object... args) {
		travelId = (Integer) args[0];
		// The position argument is optional: with only an id, the position left by the previous
		// run is reused, or 0 on the first run.
		if (args.length > 1) {
			mPosition = (Integer) args[1];
		}
		// The final copy keeps this run's position for the callback even if a later run changes
		// mPosition.
		final int position = mPosition;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("travelId", travelId);

		try {
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.TRAVEL_SHARE_NUM, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
							if (!ok) {
								mBus.post(new TravelEvent(TravelEvent.ShareFail, VolleyErrorMsg.getMessage(volleyError), position));
								return;
							}
							if (jsonStr == null || "".equals(jsonStr)) {

								mBus.post(new TravelEvent(TravelEvent.ShareFail, VolleyErrorMsg.getMessage(volleyError), position));
								return;
							}

							try {
								// The parsed data is ignored; only a thrown BaseException turns
								// the reply into ShareFail.
								Http._analysData(jsonStr);
								mBus.post(new TravelEvent(TravelEvent.ShareOk, null, position));
							} catch (BaseException e) {
								mBus.post(new TravelEvent(TravelEvent.ShareFail, e.getMessage(), position));
								e.printStackTrace();
							}
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
			mBus.post(new TravelEvent(TravelEvent.ShareFail, e.getMessage(), mPosition));
		}
	}
}
