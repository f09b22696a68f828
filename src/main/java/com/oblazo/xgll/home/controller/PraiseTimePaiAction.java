/*
 * Sends a praise for one time-pai item and reports the result as an event whose class depends on
 * the screen type given at construction. run reads the item id and list position, posts the id
 * with no loading dialog, and every outcome goes through postData. postData posts type 7 on any
 * failure and 6 on success, always with the same position, so the screen can update the matching
 * row.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.home.view.CopyTimeEvent;
import com.oblazo.xgll.home.view.FindTimeEvent;
import com.oblazo.xgll.home.view.UserCopyTimeEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 点赞
 * </p>
 * <p>
 * Description: 点赞
 * </p>
 */
public class PraiseTimePaiAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	/**
	 * Selects the event class in postData: 0, 1 or 2; any other value makes every result silent.
	 */
	private int mType;

	public PraiseTimePaiAction(Context context, EventBus bus, int type) {
		mBus = bus;
		mContext = context;
		mType = type;
	}

	@Override
	protected void run(Object... objs) {
		int ttpId = (Integer) objs[0];
		// Final so the anonymous listener can capture it and return it with the result.
		final int position = (Integer) objs[1];
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ttpId", ttpId);
		try {
			Http.aSyncPostWithAccount(mContext,
					null,
					XGLLConfig.PRAISE_TIME_PAI,
					paramMap,
					new NetRequest.NetRequestListener() {

						@Override
						public void onAccessComplete(boolean isSuccess,
								String response, VolleyError error,
								String url) {
							if (!isSuccess) {
								postData(
										7,
										VolleyErrorMsg.getMessage(error),
										position);
							} else if (response == null || "".equals(response)) {
								postData(
										7,
										VolleyErrorMsg.getMessage(error),
										position);
							} else {
								try {
									// The parsed value is ignored; only whether _analysData throws
									// decides success or failure.
									Http._analysData(response);
								} catch (BaseException e) {
									postData(
											7,
											e.getMessage(), position);
									e.printStackTrace();
									return;
								}
								postData(6, "", position);
							}
						}
					});
		} catch (BaseException e1) {
			e1.printStackTrace();
			postData(7, e1.getMessage(),
					position);
		}
	}

	/**
	 * The third parameter is the list position passed in, not a field.
	 */
	private void postData(int type, String content, int mPosition) {
		switch (mType) {
		case 0: // FindTimeEvent
			mBus.post(new FindTimeEvent(type, content, mPosition));
			break;
		case 1: // CopyTimeEvent
			mBus.post(new CopyTimeEvent(type, content, mPosition));
			break;
		case 2: // UserCopyTimeEvent
			mBus.post(new UserCopyTimeEvent(type, content, mPosition));
			break;
		default:
			break;
		}
	}
}
