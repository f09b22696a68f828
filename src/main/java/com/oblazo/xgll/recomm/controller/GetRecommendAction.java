/*
 * Fetches the recommendation data with one asynchronous POST and posts a RecommEvent. run reads
 * positional params as strings and encodes the location and paging values into the request map.
 * The listener unwraps the response and splits it into three lists: theme subjects, goods and
 * scenic entries. These are gathered into one RecommEntity and posted as OK. Network, empty-body
 * and unwrapping failures post MSG_ERROR.
 */
package com.oblazo.xgll.recomm.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.utils.JsonUtil;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.recomm.event.RecommEvent;
import com.oblazo.xgll.recomm.model.entity.RecommEntity;
import com.oblazo.xgll.recomm.model.entity.RecommGoodsEntity;
import com.oblazo.xgll.recomm.model.entity.RecommSnowEntity;
import com.oblazo.xgll.recomm.model.entity.RecommThemeEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取推荐Action
 */
public class GetRecommendAction extends GBAction {

	private EventBus mBus;
	// 上下文
	private Context mContext;

	/**
	 * Recreated on every run as a non-cancelable dialog with the loading text.
	 */
	private LoadingDialog mDialog;

	public GetRecommendAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
	}

	@Override
	protected void run(Object... params) {
		mDialog = new LoadingDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMsg(mContext.getString(R.string.get_loading));

		// params must hold at least eight non-null values, read by position through toString():
		// latitude, longitude, page number, page size, phone, real name, email and sex.
		String latitude = params[0].toString();
		String longitude = params[1].toString();
		String nowPage = params[2].toString();
		String onePageCount = params[3].toString();
		String tel = params[4].toString();
		String realName = params[5].toString();
		String email = params[6].toString();
		String userSex = params[7].toString();

		// The request map holds the location and paging values, each passed through Http.encode.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("latitude", Http.encode(latitude));
		map.put("longitude", Http.encode(longitude));
		map.put("nowPage", Http.encode(nowPage));
		map.put("onePageCount", Http.encode(onePageCount));

		Http.aSyncPost(mContext, null, XGLLConfig.GET_RECOMMEND, map,
				new NetRequest.NetRequestListener() {

					@Override
					public void onAccessComplete(boolean success,
							String object, VolleyError error, String url) {
						LogUtils.e("object=" + object);
						if (!success) {
							mBus.post(new RecommEvent(
									RecommEvent.MSG_ERROR, VolleyErrorMsg
											.getMessage(error)));
							return;
						} else {
							// A success with a null or empty body is reported like a failed
							// request.
							if (object == null || "".equals(object)) {
								mBus.post(new RecommEvent(
										RecommEvent.MSG_ERROR, VolleyErrorMsg
												.getMessage(error)));
								return;
							}
							String data = "";
							try {
								// A BaseException from unwrapping becomes MSG_ERROR with its
								// message, and no parsing is tried.
								data = Http._analysData(object);
							} catch (BaseException e) {
								mBus.post(new RecommEvent(
										RecommEvent.MSG_ERROR, e
												.getMessage()));
								return;
							}
							LogUtils.e("data==" + data);
							Gson gson = new Gson();

							Type listType = new TypeToken<List<Object>>() {
							}.getType();
							// The payload must be a JSON array read by position: index 0 holds
							// busiSubject, index 1 goods and index 2 scenicTravelSelection. Each
							// element is serialized back to JSON so the key can be looked up as
							// text.
							List<Object> lists = gson.fromJson(data, listType);

							String subString = JsonUtil.getJsonValueByKey(
									gson.toJson(lists.get(0)), "busiSubject");
							String goodString = JsonUtil.getJsonValueByKey(
									gson.toJson(lists.get(1)), "goods");
							String scenicString = JsonUtil.getJsonValueByKey(
									gson.toJson(lists.get(2)),
									"scenicTravelSelection");

							LogUtils.e("lists==" + lists);
							LogUtils.e("subString==" + subString);
							LogUtils.e("goodString==" + goodString);
							LogUtils.e("scenicString==" + scenicString);
							

							// The value found under each section key is searched again for its
							// "data" key, and that text is decoded by Gson into a typed list. A
							// theme element of the form {"busiSubject":{"data":[...]}} gives the
							// theme list.
							Type subListType = new TypeToken<List<RecommThemeEntity>>() {
							}.getType();
							List<RecommThemeEntity> subLists = gson.fromJson(
									JsonUtil.getJsonValueByKey(subString,
											"data"), subListType);

							Type goodsType = new TypeToken<List<RecommGoodsEntity>>() {
							}.getType();
							List<RecommGoodsEntity> goodsEntities = gson
									.fromJson(JsonUtil.getJsonValueByKey(
											goodString, "data"), goodsType);

							Type snowType = new TypeToken<List<RecommSnowEntity>>() {
							}.getType();
							List<RecommSnowEntity> snowEntities = gson
									.fromJson(JsonUtil.getJsonValueByKey(
											scenicString, "data"), snowType);
							
							LogUtils.e("lists==" + lists);
							LogUtils.e("subLists==" + subLists);
							LogUtils.e("goodsEntities==" + goodsEntities);
							LogUtils.e("snowEntities==" + snowEntities);
							
							// Combining the three lists lets the listener get every section in one
							// OK event. The message text comes from the login_success_toast
							// resource.
							RecommEntity recommEntity = new RecommEntity();
							recommEntity.setRecommSnowEntities(snowEntities);
							recommEntity.setRecommThemeEntities(subLists);
							recommEntity.setReGoodsEntities(goodsEntities);
							mBus.post(new RecommEvent(RecommEvent.OK,
									recommEntity, mContext
											.getString(R.string.login_success_toast)));
						}
					}
				});

	}

	/**
	 * Holds total and page as strings; toString prints them as "Test [total=..., page=...]".
	 */
	public class Test {
		String total;
		String page;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		@Override
		public String toString() {
			return "Test [total=" + total + ", page=" + page + "]";
		}
	}

}
