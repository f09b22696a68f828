/*
 * Fetches the list of kinds with one asynchronous POST and reports the outcome as a KindListEvent.
 * run checks connectivity first. The listener then unwraps the body with Http._analysData, decodes
 * each JSON array element into a Kind with Gson and posts DataOk with the list. Every failure path
 * posts DataNull, with a message where one is available.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.recomm.model.entity.Kind;
import com.oblazo.xgll.recomm.view.KindListEvent;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetKindListAction extends GBAction {
	private EventBus mBus;
	private Context mContext;

	public GetKindListAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... params) {
		// With no network, NetError is posted with a localized message and no request is sent.
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new KindListEvent(KindListEvent.NetError,
					mContext.getString(R.string.net_not_connect)));
			return;
		}

		Http.aSyncPost(mContext, null, XGLLConfig.GET_KINDLIST, null,
				new NetRequest.NetRequestListener() {
					@Override
					public void onAccessComplete(boolean success,
							String object, VolleyError error, String url) {
						if (!success) {
							mBus.post(new KindListEvent(
									KindListEvent.DataNull,
									VolleyErrorMsg.getMessage(error)));
							return;
						} else {
							// A success with a null or empty body is handled like a failed
							// request.
							if (object == null || "".equals(object)) {
								mBus.post(new KindListEvent(
										KindListEvent.DataNull,
										VolleyErrorMsg.getMessage(error)));
								return;
							}
							String data = null;
							try {
								// A BaseException from unwrapping becomes DataNull carrying the
								// exception message.
								data = Http._analysData(object);
							} catch (BaseException e) {
								mBus.post(new KindListEvent(
										KindListEvent.DataNull,
										e.getMessage()));
								e.printStackTrace();
								return;
							}

							if (data != null) {
								try {
									Gson gson = new Gson();
									ArrayList<Kind> kindList = new ArrayList<Kind>();
									// data must be a JSON array. Each element is taken as a string
									// and decoded on its own, so "[{...},{...}]" yields two Kind
									// objects in order.
									JSONArray json = new JSONArray(data);
									for (int i = 0; i < json.length(); i++) {
										Kind kind = gson.fromJson(
												json.getString(i),
												Kind.class);
										kindList.add(kind);
									}
									// An empty array such as "[]" is posted as DataNull with no
									// message, not as DataOk with an empty list.
									if (kindList.size() > 0) {
										mBus.post(new KindListEvent(
												KindListEvent.DataOk,
												kindList, null));
									} else {
										mBus.post(new KindListEvent(
												KindListEvent.DataNull,
												null));
									}
								} catch (Exception e) {
									// Any parse failure, including a payload that is not an array,
									// posts DataNull with the exception message.
									e.printStackTrace();
									mBus.post(new KindListEvent(
											KindListEvent.DataNull,
											e.getMessage()));
									return;
								}
							} else {
								mBus.post(new KindListEvent(
										KindListEvent.DataNull,
										null));
								return;
							}
						}
					}
				});

	}

}
