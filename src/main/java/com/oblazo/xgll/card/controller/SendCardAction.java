/*
 * Sends a card to the server as an asynchronous multipart post and reports the outcome on the
 * event bus. run first checks the network, then builds a field map and a file map from a PostCard,
 * plus optional parallel lists of picture paths and ids, and passes both maps to
 * Http.aSyncFilePostWithAccount. The listener parses the reply and posts the server's "message"
 * value on success, or an error text on failure. mFlag decides whether results go out as CardEvent
 * or as OneKeyEvent, so the same action serves two screens.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;
import android.text.TextUtils;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.FileUpload;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.CardEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.view.OneKeyEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCardAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	/**
	 * 0 routes every result as a CardEvent; any other value routes it as OneKeyEvent SendFail or
	 * SendOk.
	 */
	private int mFlag;
	
	public SendCardAction(Context pContext, EventBus pBus, int flag) {
		mBus = pBus;
		mContext = pContext;
		mFlag = flag;
	}

	@Override
	protected void run(Object... args) {
		
		// The network check runs before args is read, so a missing connection is reported without
		// touching the card data.
		if (!ContextUtil.isNetHaving(mContext)) {
			if (mFlag == 0) {
				mBus.post(new CardEvent(CardEvent.OperateError,
						mContext.getString(R.string.net_not_connect)));
			} else {
				mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,
						mContext.getString(R.string.net_not_connect)));
			}
			return;
		}
		// args[0] must be a PostCard; when more arguments are given, args[1] and args[2] are lists
		// read together by index.
		PostCard postCard = (PostCard) args[0];
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, File> files = new HashMap<String, File>();
		if (args.length > 1) { // 含有其余效果图
			List<String> mPicList = (List<String>) args[1];
			List<Integer> mIdList = (List<Integer>) args[2];
			String usePhotos = "";
			int index = 1;
			// An id above 0 sends that path as an uploaded file, numbered only among uploads; any
			// other id adds the path to a comma list. Example: ids [5,0,7] with paths [a,b,c]
			// gives usePhoto1=a, usePhoto2=c and usePhotos "b".
			for (int i = 0; i < mIdList.size(); i++) {
				if (mIdList.get(i) > 0) {
					files.put("usePhoto" + index, new File(mPicList.get(i)));
					index++;
				} else {
					usePhotos = usePhotos + mPicList.get(i) + ",";
				}
			}
			// This drops the trailing comma; when every id is above 0, usePhotos is not sent at
			// all.
			if (!"".equals(usePhotos)) {
				usePhotos = usePhotos.substring(0, usePhotos.length() - 1);
				params.put("usePhotos", usePhotos);
			}
		} else {
			params.put("usePhotos", postCard.getUsePhotos());
		}

		// Only the title, content and city name go through Http.encode; the other values are sent
		// unchanged.
		params.put("tupTiltle", Http.encode(postCard.getTupTiltle()));
		if (!TextUtils.isEmpty(postCard.getTupContent())) {
			params.put("tupContent", Http.encode(postCard.getTupContent()));
		}
		params.put("fromId", Account.Instance(mContext).getmUserBean()
				.getUserId());
		if (postCard.getToId() == 0) {// 无接收者ID时按手机号发送
			params.put("toPhone", postCard.getToPhone());
		} else {
			params.put("toId", postCard.getToId());
		}

		// tpmId is sent only together with a non-empty tpmPhoto, and formworkId depends on
		// formworkName below.
		if (!TextUtils.isEmpty(postCard.getTpmPhoto())) {
			params.put("tpmId", postCard.getTpmId());
			params.put("tpmPhoto", postCard.getTpmPhoto());
		}

		if (!TextUtils.isEmpty(postCard.getFormworkName())) {
			params.put("formworkId", postCard.getFormworkId());
		}

		if (!TextUtils.isEmpty(postCard.getCityName())) {
			params.put("cityName", Http.encode(postCard.getCityName()));
		}
		List<Order> orderList = postCard.getOrderList();

		// Order ids are joined with commas, e.g. orders 3 and 9 give "3,9"; a null or empty list
		// omits the field.
		String orderIds = "";
		if (orderList != null && orderList.size() > 0) {

			for (int i = 0; i < orderList.size(); i++) {
				orderIds = orderIds + orderList.get(i).getOrderId() + ",";
			}

			if (!"".equals(orderIds)) {
				orderIds = orderIds.substring(0, orderIds.length() - 1);
				params.put("orderIds", orderIds);
			}
		}

		if (!TextUtils.isEmpty(postCard.getTupVideo())) {
			params.put("tupVideo", postCard.getTupVideo());
		}
		if (!TextUtils.isEmpty(postCard.getCombinPhoto())) {

			// 合成图片在本地存在则上传文件，否则只传路径
			File file = new File(postCard.getCombinPhoto());
			if (file.exists()) {
				files.put("combinFile", file);
			} else {
				params.put("combinPhoto", postCard.getCombinPhoto());
			}
		}
		// Latitude and longitude are always sent, unlike the optional fields above.
		params.put("latitude", postCard.getLatitude());
		params.put("longitude", postCard.getLongitude());
		try {

			// The call returns at once; every outcome reaches the bus only from the listener
			// callbacks.
			Http.aSyncFilePostWithAccount(mContext,
					XGLLConfig.SEND_POSTCARD, params, files,
					new FileUpload.UploadListener() {

						@Override
						public void onUploadEnd(boolean result, String obj) {

							// A null reply counts as a generic send failure and uses the send_fail
							// text.
							if (obj != null) {
								String data;
								try {
									// If _analysData throws, its message becomes the failure event
									// and no JSON parsing is tried.
									data = Http._analysData(obj);
								} catch (BaseException e) {
									if (mFlag == 0) {
										mBus.post(new CardEvent(
												CardEvent.OperateError,
												e.getMessage()));
									} else {
										mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,e.getMessage()));
									}
									return;
								}

								JSONObject json;
								try {
									json = new JSONObject(data);

									// A reply with no "message" or a null one posts no event for
									// either flag.
									if (!json.isNull("message")) {
										String photo = json
												.getString("message");
										if (mFlag == 0) {
											// With flag 0 the event carries the returned value, a
											// 0 and the send_sucess text.
											mBus.post(new CardEvent(
													CardEvent.OperateOk,
													photo,
													0,
													mContext.getString(R.string.send_sucess)));
										}else {
											mBus.post(new OneKeyEvent(OneKeyEvent.SendOk, null,photo));
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									if (mFlag == 0) {
										mBus.post(new CardEvent(
												CardEvent.OperateError,
												e.getMessage()));
									} else {
										mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,e.getMessage()));
									}
								}
							}else {
								if (mFlag == 0) {
									mBus.post(new CardEvent(
											CardEvent.OperateError,
											mContext.getString(R.string.send_fail)));
								} else {
									mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,mContext.getString(R.string.send_fail)));
								}
							}

						}

						@Override
						public void onUploadError(String err) {
							if (mFlag == 0) {
								mBus.post(new CardEvent(
										CardEvent.OperateError, err));
							} else {
								mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,err));
							}
						}

						// The per-file progress callbacks are left empty, so no progress is
						// reported.
						@Override
						public void onUpFileStart(String filepath) {
						}

						@Override
						public void onUpFileProgress(String filepath,
								float progress) {
						}

						@Override
						public void onUpFileEnd(String filepath) {
						}

					});
		} catch (BaseException e) {
			// A BaseException thrown while starting the post is reported the same way as the
			// asynchronous failures.
			if (mFlag == 0) {
				mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
			}else {
				mBus.post(new OneKeyEvent(OneKeyEvent.SendFail, null,e.getMessage()));
			}
			e.printStackTrace();
		}
	}
}
