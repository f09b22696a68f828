/*
 * Fetches the first page of post cards and reports the result on the bus as a HomeCardEvent.
 * Without connectivity it posts NoNet and sends nothing. Otherwise Http.aSyncPostWithAccount
 * issues the request and the listener unwraps the body with Http._analysData. It then caches the
 * "data" JSON array text through XGLLConfig.editor under "local_postcar_list" and turns each
 * element into a PostCard with Gson. Failures post ObtainError, except a null unwrap result, which
 * returns without any event.
 */
package com.oblazo.xgll.home.controller;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.HomeCardEvent;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPostCardAction extends GBAction {

	private Activity mContext;
	private EventBus mBus;

	public GetPostCardAction(Activity mContext, EventBus mBus) {
		this.mContext = mContext;
		this.mBus = mBus;
	}

	@Override
	protected void run(Object... args) {

		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new HomeCardEvent(HomeCardEvent.NoNet, null));
		} else {
			try {
				// Names and values are matched by position, giving "type"=0, "onePageCount"=10 and
				// "nowPage"=1; reordering one array without the other sends the wrong values.
				Http.aSyncPostWithAccount(mContext, null,
						XGLLConfig.LOGIN_GET_POSTCARD_LIST, new String[] {
								"type", "onePageCount", "nowPage" },
						new Object[] { 0, 10, 1 }, new NetRequest.NetRequestListener() {

							@Override
							public void onAccessComplete(boolean isSuccess,
									String object, VolleyError error, String flag) {
								if (!isSuccess) {
									mBus.post(new HomeCardEvent(
											HomeCardEvent.ObtainError,
											VolleyErrorMsg.getMessage(error)));
								} else {
									if (object == null || "".equals(object)) {
										mBus.post(new HomeCardEvent(
												HomeCardEvent.ObtainError,
												VolleyErrorMsg.getMessage(error)));
									} else {
										String data;
										try {
											data = Http._analysData(object);
											if (data == null) {
												return;
											}
										} catch (BaseException e) {
											mBus.post(new HomeCardEvent(
													HomeCardEvent.ObtainError,
													e.getMessage()));
											e.printStackTrace();
											return;
										}
										try {

											JSONObject jObject = new JSONObject(
													data);
											String dataJson = jObject
													.getString("data");
											// The array text is committed before the cards are
											// parsed, so the cache is overwritten even when a
											// later element fails to parse and the outcome becomes
											// ObtainError.
											XGLLConfig.editor
													.putString(
															"local_postcar_list",
															dataJson).commit();
											Gson gson = new Gson();
											ArrayList<PostCard> list = new ArrayList<PostCard>();
											JSONArray array = new JSONArray(
													dataJson);
											for (int i = 0; i < array.length(); i++) {
												PostCard card = gson
														.fromJson(
																array.getString(i),
																PostCard.class);
												list.add(card);
											}
											// An empty array counts as an error, not as ObtainOk
											// with zero cards.
											if (list.size() > 0) {

												mBus.post(new HomeCardEvent(
														HomeCardEvent.ObtainOk,
														list, null));
											} else {
												mBus.post(new HomeCardEvent(
														HomeCardEvent.ObtainError,
														null));
											}
										} catch (Exception e) {
											e.printStackTrace();
											mBus.post(new HomeCardEvent(
													HomeCardEvent.ObtainError,
													e.getMessage()));
										}
									}
								}

							}
						});
			} catch (BaseException e) {
				// When the request cannot be issued, only the stack trace is printed and no event
				// reaches the bus.
				e.printStackTrace();
			}
		}

	}
}
