/*
 * Loads pages of pictures in one online-gallery category, eighteen per page, and posts each result
 * on the event bus. The category id is sent only with a first-page request. Later pages come from
 * Page.nextPage(), so the category from the last first-page call stays in effect until the next
 * refresh. mIsRunning blocks overlapping requests and is cleared by both callbacks.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.card.view.PictureOnlineDetailEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;

import java.util.List;

/**
 * 在线图库某一分类下的图片，每页18条(3列)。
 * args[0] 为是否第一页，args[1] 为分类 tpsId，只在第一页时读取。
 * 事件见 PictureOnlineDetailEvent：1 列表，2 加载下一页前，3 空或出错，4 无网络。
 */
public class PictureOnlineDetailAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private Page<Picture> mPage;
	/**
	 * 18 fills six rows of the three-column grid.
	 */
	private int pageSize = 18;
	private boolean mIsFirstPage;
	private boolean mIsRunning;

	public PictureOnlineDetailAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
		mPage = new Page<Picture>(mContext, XGLLConfig.GET_PICTURE_ONLINE_DETAIL, Picture.class) {
			@Override
			public void onRequestOk(List<Picture> result) {
				if (result.size() > 0) {
					mBus.post(new PictureOnlineDetailEvent(PictureOnlineDetailEvent.ObtainOk, result, null, mIsFirstPage));
				} else {
					mBus.post(new PictureOnlineDetailEvent(PictureOnlineDetailEvent.ObtainError, null, null, mIsFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String errMsg) {
				mBus.post(new PictureOnlineDetailEvent(PictureOnlineDetailEvent.ObtainError, null, errMsg, mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			mBus.post(new PictureOnlineDetailEvent(PictureOnlineDetailEvent.NoNet, null));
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
			mPage.init(true, new String[] { "tpsId" }, new Object[] { args[1] });
		} else {
			// ListLoading is posted before the next-page request starts, and only for later pages,
			// never for the first.
			mBus.post(new PictureOnlineDetailEvent(PictureOnlineDetailEvent.ListLoading, null));
			mPage.nextPage();
		}
	}
}
