/*
 * Validates a withdrawal form in a fixed order and posts the first failure as CashEvent.MSG_ERROR.
 * The checks are: amount present and within 10–100, password present and matching the stored
 * account password, account present, name present. When every check passes, it posts the amount,
 * account and encoded name through Http with the logged-in account. The response becomes OK with a
 * success text or MSG_ERROR.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.CashEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现Action
 */
public class CashAction extends GBAction {
	private Context mContext;
	private EventBus mBus;
	private LoadingDialog ld;

	public CashAction(Context context, EventBus bus) {
		this.mContext = context;
		this.mBus = bus;
		// Built once here and reused as the progress dialog for every run.
		ld = new LoadingDialog(context);
		ld.setMsg(mContext.getResources().getString(
				R.string.login_loading_title));
	}

	@Override
	protected void run(Object... o) {
		// Four arguments are required, in order. A null element throws on toString.
		String cashCount = o[0].toString(); // 提现数量
		String cashPwd = o[1].toString(); // 提现密码
		String account = o[2].toString(); // 支付宝账号
		String cardName = o[3].toString(); // 绑定名称

		if (Strings.isEmpty(cashCount)) { // 请输入提现数量
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources().getString(R.string.cash_request_input_count)));
		} else if (Integer.valueOf(cashCount) < 10
				|| Integer.valueOf(cashCount) > 100) { // 请输入10到100提现数量
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources().getString(R.string.cash_request_range)));
		} else if (Strings.isEmpty(cashPwd)) { // 请输入密码
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources().getString(R.string.login_hint_password)));
		} else if (!Account.Instance(mContext).getmUserBean().getPass()
				.equals(CipherUtils.md5(cashPwd))) { // 密码错误
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources()
					.getString(R.string.cash_request_error_pwd)));
		} else if (Strings.isEmpty(account)) { // 请输入支付宝账号
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources().getString(
							R.string.please_input_your_alipay_account)));
		} else if (Strings.isEmpty(cardName)) { // 请输入支付宝对应名称
			mBus.post(new CashEvent(CashEvent.MSG_ERROR, mContext
					.getResources().getString(
							R.string.please_input_alipay_account_corresponding_name)));
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tbtMoney", cashCount);
			map.put("account", account);
			// Only the name goes through Http.encode. The amount and account are sent as entered.
			map.put("cardName", Http.encode(cardName));

			try {
				Http.aSyncPostWithAccount(mContext, ld,
						XGLLConfig.LOGIN_GET_CASH, map,
						new NetRequest.NetRequestListener() {
							@Override
							public void onAccessComplete(boolean isOK,
									String result, VolleyError error,
									String tag) {
								if (!isOK) {
									mBus.post(new CashEvent(CashEvent.MSG_ERROR, VolleyErrorMsg.getMessage(error)));
									// Stops here so a failed call is not also parsed.
									return;
								}
								try {
									Http._analysData(result); // 分析返回数据
									mBus.post(new CashEvent(CashEvent.OK,
											mContext.getString(R.string.cash_request_success)));
								} catch (BaseException e) {
									mBus.post(new CashEvent(CashEvent.MSG_ERROR, e.getMessage()));
									e.printStackTrace();
								}

							}
						});
			} catch (BaseException e) {
				mBus.post(new CashEvent(CashEvent.MSG_ERROR, e.getMessage()));
				e.printStackTrace();
			}
		}

	}

}
