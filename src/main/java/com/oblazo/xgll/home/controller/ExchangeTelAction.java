/*
 * Changes the phone number bound to the logged-in account and updates the local copy once the
 * server accepts the change. run first checks the number format and that a code was entered; if
 * either fails, it posts MSG_ERROR with a localized text and returns. It then sends newPhone and
 * code with the account post, behind the dialog built in the constructor. On success the cached
 * user's phone field is replaced and OK is posted.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.ExchangeTelEvent;

import java.util.HashMap;
import java.util.Map;

public class ExchangeTelAction  extends GBAction {

	private Context mContext;
	private EventBus mBus;
	private LoadingDialog ld;

	public ExchangeTelAction(Context context, EventBus bus) {
		this.mContext = context;
		this.mBus = bus;
		// The dialog is created once per action instance and reused by every run.
		ld = new LoadingDialog(mContext);
		ld.setMsg("正在修改");
	}

	@Override
	protected void run(Object... params) {
		final String phoneNum = params[0].toString();
		String icode = params[1].toString();
		if (!StringUtils.isPhone(phoneNum)) {
			mBus.post(new ExchangeTelEvent(ExchangeTelEvent.MSG_ERROR, mContext.getResources().getString(R.string.login_error_phone_str)));
			return;
		}
		if (Strings.isEmpty(icode)) {
			mBus.post(new ExchangeTelEvent(ExchangeTelEvent.MSG_ERROR, mContext.getResources().getString(R.string.forget_password_input_code)));
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("newPhone", phoneNum);
		map.put("code", icode);
		try {
			Http.aSyncPostWithAccount(mContext, ld, XGLLConfig.LOGIN_RESET_BADDING_PHONE, map, new NetRequest.NetRequestListener() {
				@Override
				public void onAccessComplete(boolean success, String object,
						VolleyError error, String url) {
					try {
						Http._analysData(object);
						UserBean bean = new UserBean();
						bean.setPhone(phoneNum);
						// A fresh UserBean holds only the new number, and updateUserValue is told
						// to write just the phone field.
						Account.Instance(mContext).updateUserValue(bean, "phone");
						mBus.post(new ExchangeTelEvent(ExchangeTelEvent.OK, mContext.getResources().getString(R.string.change_badding_phone_success)));
					} catch (BaseException e) {
						// An exception with a null or empty message posts no event, so the screen
						// gets no reply in that case.
						if (!TextUtils.isEmpty(e.getMessage())) {
							mBus.post(new ExchangeTelEvent(ExchangeTelEvent.MSG_ERROR, e.getMessage()));
							e.printStackTrace();
						}
					}
				}
			});
		}catch (BaseException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				mBus.post(new ExchangeTelEvent(ExchangeTelEvent.MSG_ERROR, e.getMessage()));
				e.printStackTrace();
			}
		}
	}

}
