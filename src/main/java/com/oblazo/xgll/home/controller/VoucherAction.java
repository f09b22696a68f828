/*
 * Loads a paged voucher list and reports each outcome on the event bus as a VoucherEvent. run
 * takes a Boolean first argument that chooses the first or next page, and for the first page an
 * optional Integer state filter. The anonymous Page subclass receives the response and posts ok,
 * last-page or error events. isRunning refuses new requests from the start of one until a callback
 * clears it, and isFirstPage is echoed in every event.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.home.model.entity.VoucherBean;
import com.oblazo.xgll.home.view.VoucherEvent;

import java.util.List;

public class VoucherAction extends GBAction {

	private EventBus mBus;
	private Context context;
	private Page<VoucherBean> page;
	/**
	 * Shared between run and the page callbacks, which read isFirstPage as set by the latest run
	 * call.
	 */
	private boolean isFirstPage, isRunning;
	private int pageSize = 15;

	public VoucherAction(Context context, EventBus bus) {
		mBus = bus;
		this.context = context;
		page = new Page<VoucherBean>(context,
				XGLLConfig.LOGIN_GET_VOUCHER_LIST, VoucherBean.class) {

			@Override
			public void onRequestOk(List<VoucherBean> datas) {
				// An empty page is reported as ObtainError with a null message, the same type the
				// error callback posts.
				if (datas.size() > 0) {
					// 1: 有数据
					mBus.post(new VoucherEvent(VoucherEvent.ObtainOk, datas, "",
							isFirstPage));
					// ObtainOk goes out before LastPage, so listeners get the data first and then
					// the end marker.
					if (page.isLastPage()) {
						// 5: 已加载全部
						mBus.post(new VoucherEvent(VoucherEvent.LastPage, null,
								"", isFirstPage));
					}
				} else {
					// 3: 无数据或请求失败
					mBus.post(new VoucherEvent(VoucherEvent.ObtainError, null, null,
							isFirstPage));
				}
				isRunning = false;
			}

			@Override
			public void onRequestError(String error) {
				mBus.post(new VoucherEvent(VoucherEvent.ObtainError, null, error,
						isFirstPage));
				isRunning = false;
			}
		};
		page.setPageSize(pageSize);
	}

	@Override
	protected void run(Object... ps) {
		// Checked before isRunning, so NoNet is posted even while a request is in flight, carrying
		// the previous call's isFirstPage.
		if (!ContextUtil.isNetHaving(context)) {
			// 4: 无网络
			mBus.post(new VoucherEvent(VoucherEvent.NoNet, null, "",
					isFirstPage));
			return;
		}
		if (isRunning) {
			return;
		}
		// ps[0] must be a Boolean; a missing argument or another type throws here.
		isFirstPage = (Boolean) ps[0];
		// A next-page call after the last page returns silently with no event, while first-page
		// calls always go on.
		if (page.isLastPage() && !isFirstPage) {
			return;
		}

		isRunning = true;
		if (isFirstPage) {
			// 可选参数：代金券状态 tucState
			if (ps.length > 1) {
				int tucState = (Integer) ps[1];
				page.init(true, new String[] { "tucState" },
						new Object[] { tucState });
			} else {
				page.init(true);
			}
		} else {
			// 2: 加载下一页
			mBus.post(new VoucherEvent(VoucherEvent.ListLoading, null, "",
					isFirstPage));
			page.nextPage();
		}
	}

}
