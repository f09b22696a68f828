/*
 * Loads pages of online-gallery categories, ten per page, and reports results on the event bus. It
 * checks in the same order as the other paged actions: network first, then the in-flight flag,
 * then the last page. Both Page callbacks clear the flag, so the next page can be requested.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.PictureOnline;
import com.oblazo.xgll.card.view.PictureOnlineEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;

import java.util.List;

/**
 * 在线图库分类列表，每页10条。args[0] 为是否第一页。
 * 事件见 PictureOnlineEvent：1 列表，2 加载下一页前，3 空或出错，4 无网络。
 */
public class PictureOnlineAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private Page<PictureOnline> mPage;
	private int pageSize = 10;
	private boolean mIsFirstPage;
	private boolean mIsRunning;

	public PictureOnlineAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
		mPage = new Page<PictureOnline>(mContext, XGLLConfig.GET_PICTURE_ONLINE, PictureOnline.class) {
			@Override
			public void onRequestOk(List<PictureOnline> result) {
				if (result.size() > 0) {
					mBus.post(new PictureOnlineEvent(PictureOnlineEvent.ObtainOk, result, null, mIsFirstPage));
				} else {
					// An empty page is reported as ObtainError with no message, the same code as a
					// failed request.
					mBus.post(new PictureOnlineEvent(PictureOnlineEvent.ObtainError, null, null, mIsFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errMsg) {
				mBus.post(new PictureOnlineEvent(PictureOnlineEvent.ObtainError, null, errMsg, mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			// This event carries no first-page flag, unlike the list and error events.
			mBus.post(new PictureOnlineEvent(PictureOnlineEvent.NoNet, null));
			return;
		}
		if (mIsRunning) {
			return;
		}
		mIsFirstPage = (Boolean) args[0];
		if (mPage.isLastPage() && !mIsFirstPage) {
			return;
		}
		mIsRunning = true;
		if (mIsFirstPage) {
			// No extra query parameters are sent, so the categories are not filtered.
			mPage.init(true);
		} else {
			mBus.post(new PictureOnlineEvent(PictureOnlineEvent.ListLoading, null));
			mPage.nextPage();
		}
	}
}
