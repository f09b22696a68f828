/*
 * Builds the draft-save request for a postcard from its fields and photos, uploads it with any
 * local files in one multipart call, and reports the result on the event bus. Photos come either
 * from the explicit path and id lists or from the card's stored usePhotos. From the lists, local
 * files are uploaded and server paths are joined by commas. Optional fields are added only when
 * present, and a linked field such as tpmId follows the presence of tpmPhoto. Success posts
 * OperateOk with a null path; every failure posts OperateError.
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

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存明信片到草稿箱(SAVE_POSTCARD)，参数与寄送相同，收件人可以为空。
 * args[0] 为 PostCard，args[1] 为图片路径，args[2] 为对应的图片id(大于0为本地文件，需上传)。
 * 成功发 CardEvent 1(path 为 null，表示保存而非寄送)，失败发 4。
 */
public class SaveCardAction extends GBAction {

	private Context mContext;
	private EventBus mBus;

	public SaveCardAction(Context pContext, EventBus pBus) {
		mBus = pBus;
		mContext = pContext;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new CardEvent(CardEvent.OperateError, mContext.getString(R.string.net_not_connect)));
			return;
		}
		PostCard postCard = (PostCard) args[0];
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, File> files = new HashMap<String, File>();
		if (args.length > 1) {
			// 本地图片作为 usePhoto1、usePhoto2… 上传，服务器上的图片路径以逗号连接
			List<String> picList = (List<String>) args[1];
			List<Integer> idList = (List<Integer>) args[2];
			String usePhotos = "";
			int index = 1;
			// With ids [5, 0, 7] and paths [a, b, c], a and c upload as usePhoto1 and usePhoto2,
			// while b goes into usePhotos. index counts only uploaded files, so the keys stay
			// consecutive.
			for (int i = 0; i < idList.size(); i++) {
				if (idList.get(i) > 0) {
					files.put("usePhoto" + index, new File(picList.get(i)));
					index++;
				} else {
					usePhotos = usePhotos + picList.get(i) + ",";
				}
			}
			if (!"".equals(usePhotos)) {
				// Drops the trailing comma, so "b," is sent as "b". When every photo is local,
				// usePhotos is not sent at all.
				params.put("usePhotos", usePhotos.substring(0, usePhotos.length() - 1));
			}
		} else {
			// With only the PostCard argument, the card's stored photo paths are sent as they are.
			params.put("usePhotos", postCard.getUsePhotos());
		}

		params.put("tupTiltle", Http.encode(postCard.getTupTiltle()));
		if (!TextUtils.isEmpty(postCard.getTupContent())) {
			params.put("tupContent", Http.encode(postCard.getTupContent()));
		}
		// The sender is always the logged-in account's user, not a field of the card.
		params.put("fromId", Account.Instance(mContext).getmUserBean().getUserId());
		// 草稿可以没有收件人
		if (postCard.getToId() != 0) {
			// toId wins; toPhone is sent only when toId is 0.
			params.put("toId", postCard.getToId());
		} else if (!TextUtils.isEmpty(postCard.getToPhone())) {
			params.put("toPhone", postCard.getToPhone());
		}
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
		if (orderList != null && orderList.size() > 0) {
			String orderIds = "";
			for (Order order : orderList) {
				orderIds = orderIds + order.getOrderId() + ",";
			}
			// Order ids 12 and 15 become "12,15".
			params.put("orderIds", orderIds.substring(0, orderIds.length() - 1));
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
		// Coordinates are sent on every save, unlike the optional fields above.
		params.put("latitude", postCard.getLatitude());
		params.put("longitude", postCard.getLongitude());
		try {
			Http.aSyncFilePostWithAccount(mContext, XGLLConfig.SAVE_POSTCARD, params, files,
					new FileUpload.UploadListener() {

						@Override
						public void onUploadEnd(boolean result, String obj) {
							// A null body counts as a failed save and gets the generic save_fail
							// message; the result flag is not checked.
							if (obj == null) {
								mBus.post(new CardEvent(CardEvent.OperateError, mContext.getString(R.string.save_fail)));
								return;
							}
							try {
								// Parses the reply; a BaseException here becomes OperateError with
								// its message.
								Http._analysData(obj);
								mBus.post(new CardEvent(CardEvent.OperateOk, null, mContext.getString(R.string.save_sucess)));
							} catch (BaseException e) {
								mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
							}
						}

						@Override
						public void onUploadError(String err) {
							mBus.post(new CardEvent(CardEvent.OperateError, err));
						}

						@Override
						public void onUpFileStart(String filepath) {
						}

						@Override
						public void onUpFileProgress(String filepath, float progress) {
						}

						@Override
						public void onUpFileEnd(String filepath) {
						}
					});
		} catch (BaseException e) {
			// Catches a BaseException thrown while starting the upload, before any listener
			// callback.
			mBus.post(new CardEvent(CardEvent.OperateError, e.getMessage()));
			e.printStackTrace();
		}
	}
}
