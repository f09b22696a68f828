/*
 * Loads pages of orders that can be sent with a postcard, through a Page object with a page size
 * of 10. The mIsRunning flag is set before a request and cleared in both Page callbacks, and it
 * drops calls that arrive while a request is pending. mIsFirstPage is kept so the callbacks can
 * tag each event with the kind of request it answers.
 */
package com.oblazo.xgll.card.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

/**
 * 获取可随明信片寄送的订单，每页10条。
 * args[0] 为是否第一页，args[1] 为订单类型(0 选择礼品，1 赠送礼品)，只在第一页时发送。
 * 事件：1 列表，2 加载下一页前，3 空或出错，4 无网络。
 */
public class OrderAction extends GBAction {
	private Page<Order> mPage;
	private Context mContext;
	private EventBus mBus;
	private int pageSize = 10;
	private boolean mIsFirstPage;
	private boolean mIsRunning;

	public OrderAction(Context context, EventBus bus) {
		mBus = bus;
		mContext = context;
		mPage = new Page<Order>(mContext, XGLLConfig.GET_CAN_SEND_ORDER_LIST, Order.class) {

			@Override
			public void onRequestOk(List<Order> list) {
				if (list.size() > 0) {
					mBus.post(new OrderEvent(1, list, null, mIsFirstPage));
				} else {
					mBus.post(new OrderEvent(3, null, null, mIsFirstPage));
				}
				mIsRunning = false;
			}

			@Override
			public void onRequestError(String msg) {
				mBus.post(new OrderEvent(3, null, msg, mIsFirstPage));
				mIsRunning = false;
			}
		};
		mPage.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... args) {
		if (!ContextUtil.isNetHaving(mContext)) {
			// Checked before args[0] is read, so this event carries the first-page flag from the
			// previous call.
			mBus.post(new OrderEvent(4, null, null, mIsFirstPage));
			return;
		}
		if (mIsRunning) {
			return;
		}
		mIsFirstPage = (Boolean) args[0];
		// 最后一页之后的翻页请求直接忽略
		if (mPage.isLastPage() && !mIsFirstPage) {
			return;
		}
		mIsRunning = true;
		if (mIsFirstPage) {
			mPage.init(true, new String[] { "type" }, new Object[] { args[1] });
		} else {
			// Code 2 is posted before nextPage() and only for later pages, never for the first.
			mBus.post(new OrderEvent(2, null, null, mIsFirstPage));
			mPage.nextPage();
		}
	}
}
