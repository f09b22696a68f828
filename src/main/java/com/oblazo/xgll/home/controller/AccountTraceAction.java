/*
 * Loads a paged list of records and reports each outcome on the event bus. Type 1 uses mPage, and
 * any other type builds mCashPage instead. run takes a Boolean first-page flag and checks the
 * network and an in-flight flag. It then either initialises the first page or asks for the next
 * one. The Page callbacks clear the flag and post an AccountTraceEvent split by first or later
 * page and by data or no data.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Page;
import com.oblazo.xgll.home.model.entity.AccountTraceBean;
import com.oblazo.xgll.home.model.entity.CashBean;
import com.oblazo.xgll.home.view.AccountTraceEvent;

import java.util.List;

/**
 * 会员盈利记录与提现记录
 */
public class AccountTraceAction extends GBAction {
	private Context mContext;
	private EventBus mBus;
	private Page<AccountTraceBean> mPage = null;
	private Page<CashBean> mCashPage = null; // 提现记录
	/**
	 * Blocks overlapping requests. run sets it, and every callback or early exit clears it.
	 */
	private boolean mIsRunning = false; // 是否正在访问网络
	/**
	 * Set on each run and read later by the callbacks, so a response is classified by the most
	 * recent call.
	 */
	private boolean isFirstPage = false;
	private int pageSize = 15;
	private int type; // 1.盈利记录 2.提现记录

	public AccountTraceAction(Context context, EventBus bus, int type) {
		this.mContext = context;
		this.mBus = bus;
		this.type = type;

		if (type == 1) {
			mPage = new Page<AccountTraceBean>(mContext,
					XGLLConfig.LOGIN_GET_ACCOUNT_TRACE_LIST,
					AccountTraceBean.class) {
				@Override
				public void onRequestOk(List<AccountTraceBean> list) {
					mIsRunning = false;
					resolveData(list);
				}

				@Override
				public void onRequestError(String errorInfo) {
					mIsRunning = false;
					// An empty error text posts nothing. The in-flight flag is still cleared, so
					// the caller can retry.
					if (!TextUtils.isEmpty(errorInfo)) {
						// The numeric argument 1 here, or 2 in the other callback, tells which
						// list the error belongs to.
						mBus.post(new AccountTraceEvent(AccountTraceEvent.ERROR_MSG, 1, errorInfo));
					}
				}
			};
			mPage.setPageSize(pageSize);
		} else {
			mCashPage = new Page<CashBean>(mContext,
					XGLLConfig.LOGIN_GET_CASH_TRACE_LIST, CashBean.class) {
				@Override
				public void onRequestOk(List<CashBean> list) {
					mIsRunning = false;
					resolveCashData(list);
				}

				@Override
				public void onRequestError(String errorInfo) {
					mIsRunning = false;
					if (!TextUtils.isEmpty(errorInfo)) {
						mBus.post(new AccountTraceEvent(AccountTraceEvent.ERROR_MSG, 2, errorInfo));
					}
				}
			};
			mCashPage.setPageSize(pageSize);
		}
	}

	// 加载提现记录
	private void resolveCashData(List<CashBean> result) {
		// A null or empty result counts as no data and sends the voucher_no_data text, split by
		// first or later page.
		if (result != null && result.size() != 0) {
			if (isFirstPage) {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.FIRST_HAVE_DATA, result));
			} else {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.NO_FIRST_HAVE_DATA, result));
			}
		} else {
			if (isFirstPage) {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.FIRST_NO_DATA,
						mContext.getResources().getString(
								R.string.voucher_no_data)));
			} else {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.NO_FIRST_NO_DATA,
						mContext.getResources().getString(
								R.string.voucher_no_data)));
			}
		}
	}

	// 加载用户盈利记录
	private void resolveData(List<AccountTraceBean> result) {
		if (result != null && result.size() != 0) {
			if (isFirstPage) {
				// This branch passes an extra empty string, which selects a different
				// AccountTraceEvent constructor from the one used for the other list.
				mBus.post(new AccountTraceEvent(AccountTraceEvent.FIRST_HAVE_DATA, result, ""));
			} else {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.NO_FIRST_HAVE_DATA, result, ""));
			}
		} else {
			if (isFirstPage) {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.FIRST_NO_DATA,
						mContext.getResources().getString(
								R.string.voucher_no_data)));
			} else {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.NO_FIRST_NO_DATA,
						mContext.getResources().getString(
								R.string.voucher_no_data)));
			}
		}
		mIsRunning = false;
	}

	@Override
	protected void run(Object... o) {
		// o[0] must be a Boolean. A null or other type throws on the cast or on unboxing.
		isFirstPage = (Boolean) o[0];
		if (!ContextUtil.isNetHaving(mContext)) {
			if (isFirstPage) {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.FIRST_NO_NET, mContext
								.getResources().getString(
										R.string.voucher_no_net)));
			} else {
				mBus.post(new AccountTraceEvent(AccountTraceEvent.NO_FIRST_NO_NET, mContext
								.getResources().getString(
										R.string.voucher_no_net)));
			}
		} else {
			if (mIsRunning) { // 正在请求网络
				// A call made while a request is in flight posts the loading toast as ERROR_MSG.
				// The list code is always 2, whatever the type.
				mBus.post(new AccountTraceEvent(
						AccountTraceEvent.ERROR_MSG,
						2,
						mContext.getResources().getString(
								R.string.cash_trace_loading_toast)));
			} else {
				mIsRunning = true;// 开始请求网络
				if (isFirstPage) {
					if (Account.Instance(mContext).isLogin()) {
						if (type == 1) {
							mPage.init(true, null, null);
						} else if (type == 2) {
							mCashPage.init(true, null, null);
						}
					} else {
						// When not logged in, the flag is cleared and no event is posted, so the
						// caller receives no reply.
						mIsRunning = false;
					}
				} else {
					if (type == 1) {
						// The last-page check runs before nextPage, so a further scroll posts
						// LAST_PAGE instead of sending a request.
						if (mPage.isLastPage()) {
							mIsRunning = false;
							mBus.post(new AccountTraceEvent(AccountTraceEvent.LAST_PAGE, mContext
											.getResources().getString(
													R.string.voucher_last_page)));
						} else {
							mPage.nextPage();
						}
					} else if (type == 2) {
						if (mCashPage.isLastPage()) {
							mIsRunning = false;
							mBus.post(new AccountTraceEvent(AccountTraceEvent.LAST_PAGE, mContext
											.getResources().getString(
													R.string.voucher_last_page)));
						} else {
							mCashPage.nextPage();
						}
					}
				}

			}
		}
	}

}
