/*
 * Submits an order for the given cart items to the server and reports the result on the event bus
 * as a SubOrderEvent. run builds a spinner dialog that cannot be cancelled. It packs the cart ids,
 * the total price and an optional voucher into request parameters, then hands them, with the
 * dialog, to an asynchronous POST made with the user's account. The response callback turns a
 * parsed success into a SubOk event carrying the amount to pay and the order id, and turns
 * failures into SubFail events with a message.
 */
package com.oblazo.xgll.good.controller;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.view.SubOrderEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提交订单
 * 
 */
public class SubOrderAction extends GBAction {

	private double mAllPrice; // 总价
	private String mCartId; // 购物车ID集合
	private Context mContext;
	private int mVoucherId; // 优惠券ID
	private Dialog mDialog;

	private EventBus mBus;

	public SubOrderAction(Context context, EventBus bus) {
		this.mBus = bus;
		this.mContext = context;
	}

	@Override
	protected void run(Object... args) {
		// The dialog only shows a spinner, and neither back nor an outside touch dismisses it; it
		// is passed to the request call rather than shown here.
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		ProgressBar progressBar = new ProgressBar(mContext);
		mDialog.setContentView(progressBar);
		// Callers must pass a String of cart ids, a Double total and an Integer voucher id, in
		// that order; other types fail these casts.
		mCartId = (String) args[0];
		mAllPrice = (Double) args[1];
		mVoucherId = (Integer) args[2];

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cartId", mCartId);
		params.put("totalPrice", mAllPrice);
		// A voucher id of 0 or below means no voucher, so tuvId is left out of the request.
		if (mVoucherId > 0) {
			params.put("tuvId", mVoucherId);
		}
		try {
			Http.aSyncPostWithAccount(mContext, mDialog,
					XGLLConfig.SUB_ORDER, params, new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSucess,
								String jsonString, VolleyError error,
								String url) {
							// On a transport failure, the message comes from the Volley error.
							if (!isSucess) {
								mBus.post(new SubOrderEvent(
										SubOrderEvent.SubFail, error
												.getMessage(), 0, 0, null, null));
							} else if (jsonString != null) {
								try {
									// _analysData extracts the payload from the response; when it
									// returns null, no event is posted at all.
									String subJsonString = Http
											._analysData(jsonString);
									if (subJsonString != null) {
										JSONObject subJson;
										subJson = new JSONObject(subJsonString);
										double payPrice = subJson
												.getDouble("payPrice");// 应付金额
										// Both keys are required; a missing payPrice or splitId
										// throws, and the catch below reports it as SubFail with
										// the JSON error text.
										int splitId = subJson.getInt("splitId"); // 订单ID
										mBus.post(new SubOrderEvent(
												SubOrderEvent.SubOk,
												mContext.getResources()
														.getString(
																R.string.sub_ok),
												payPrice, splitId, null, null));
									}
								} catch (Exception e) {
									mBus.post(new SubOrderEvent(
											SubOrderEvent.SubFail, e
													.getMessage(), 0, 0, null,
											null));
								}

							} else {
								mBus.post(new SubOrderEvent(
										SubOrderEvent.SubFail, "提交失败！",
										0, 0, null, null));
							}
						}
					});
		} catch (BaseException e) {
			// A BaseException thrown while starting the request is reported the same way as a
			// failed response.
			e.printStackTrace();
			mBus.post(new SubOrderEvent(SubOrderEvent.SubFail, e
					.getMessage(), 0, 0, null, null));
		}
	}
}
