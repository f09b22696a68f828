/*
 * Sends a like for a travel entry and reports the result as a TravelEvent carrying the list
 * position. The travel id goes out as travelId through Http with the account attached and no
 * dialog. A failed call, an empty body or a parse error becomes PraiseFail with a message, and a
 * parsed reply becomes PraiseOk.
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

public class PraiseTravelAction extends GBAction {

	private EventBus mBus;

	private Context mContext;
	/**
	 * mPosition and mTravelId hold the arguments of the latest run and are overwritten by each
	 * call.
	 */
	private int mPosition;
	private int mTravelId;

	public PraiseTravelAction(Context c, EventBus bus) {
		mBus = bus;
		mContext = c;
	}

	/**
	 * args[0] is the travel id and args[1] the position. The callback reports the position
	 * captured when this run started.
	 */
	@Override
	protected void run(final Object... args) {
		mTravelId = (Integer) args[0];
		mPosition = (Integer) args[1];
		final int position = mPosition;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("travelId", mTravelId);

		try {
			Http.aSyncPostWithAccount(mContext, null,
					XGLLConfig.PRAISE_TRAVEL, params,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean ok, String jsonStr, VolleyError volleyError, String flag) {
							if (!ok) {
								mBus.post(new TravelEvent(TravelEvent.PraiseFail, VolleyErrorMsg.getMessage(volleyError), position));
								return;
							}
							// An ok call with a null or empty body counts as PraiseFail.
							if (jsonStr == null || "".equals(jsonStr)) {

								mBus.post(new TravelEvent(TravelEvent.PraiseFail, VolleyErrorMsg.getMessage(volleyError), position));
								return;
							}

							try {
								// The parsed data is not used; only whether _analysData throws
								// decides between PraiseOk and PraiseFail.
								Http._analysData(jsonStr);
								mBus.post(new TravelEvent(TravelEvent.PraiseOk, null, position));
							} catch (BaseException e) {
								mBus.post(new TravelEvent(TravelEvent.PraiseFail, e.getMessage(), position));
								e.printStackTrace();
							}
						}
					});
		} catch (BaseException e) {
			e.printStackTrace();
			// This branch runs inside run before it returns, so mPosition still equals the
			// position captured above.
			mBus.post(new TravelEvent(TravelEvent.PraiseFail, e.getMessage(), mPosition));
		}
	}
}
