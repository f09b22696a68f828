/*
 * Resets a password after the phone and code have been verified. run checks the new password and
 * its repeat in turn, posting a PASSWORD_ERROR event and returning on the first failure. It then
 * posts the MD5 of the new password with the phone and code to the server. The callback reports
 * success as MESSAGE_OK and failures as MSG_ERROR.
 */
package com.oblazo.xgll.account.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.ResetPwdEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 重设密码
 */
public class ResetPwdAction extends GBAction {

	private Context mContext;
	private LoadingDialog ld;
	private EventBus mBus;
	
	public ResetPwdAction(Context context,EventBus bus){
		mContext = context;
		mBus = bus;
		ld = new LoadingDialog(context);
		ld.setMsg(mContext.getString(R.string.reset_password_loading_toast));
	}
	@Override
	protected void run(Object... o) {
		// Arguments are ordered new password, repeat, phone, code; phone and code are not
		// validated here.
		final String newpwd = o[0].toString() ;
		String pwdagain = o[1].toString() ;
		final String phonestr = o[2].toString();
		final String codestr = o[3].toString();
		if(Strings.isEmpty(newpwd)){
			mBus.post(new ResetPwdEvent(ResetPwdEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.register_msg_error_password)));
			return ;
		}
		// Accepts lengths 6 through 16, so "abc12" fails and "abc123" passes.
		if(newpwd.length()<6||newpwd.length()>16){
			mBus.post(new ResetPwdEvent(ResetPwdEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.login_password_count_error)));
			return ;
		}
		if(Strings.isEmpty(pwdagain)){
			mBus.post(new ResetPwdEvent(ResetPwdEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.reset_password_again_pwd)));
			return ;
		}
		if(!newpwd.equals(pwdagain)){
			mBus.post(new ResetPwdEvent(ResetPwdEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.register_msg_dif_password)));
			return ;
		}
		Map<String,Object> map = new HashMap<String,Object>();
		// Only the MD5 digest of the new password is sent.
		map.put("newPassword", CipherUtils.md5(newpwd));
		map.put("code", codestr);
		map.put("phone", phonestr);
		Http.aSyncPost(mContext, ld, XGLLConfig.RESET_PWD, map, new NetRequest.NetRequestListener() {
			@Override
			public void onAccessComplete(boolean isSuccess, String object,
					VolleyError error, String flags) {
				// A server-side error thrown by _analysData and a transport error both post
				// MSG_ERROR, but only when the message is non-empty.
				if(isSuccess){
					try {
						Http._analysData(object);
						mBus.post(new ResetPwdEvent(ResetPwdEvent.MESSAGE_OK,mContext.getResources().getString(R.string.reset_pwd_success_toast)));
					} catch (BaseException e) {
						if(!TextUtils.isEmpty(e.getMessage())){
							mBus.post(new ResetPwdEvent(ResetPwdEvent.MSG_ERROR,e.getMessage()));
							e.printStackTrace();
						}
					}
				}else {
					if(!TextUtils.isEmpty(error.getMessage())){
						mBus.post(new ResetPwdEvent(ResetPwdEvent.MSG_ERROR,error.getMessage()));
					}
				}

			}

		});
	}
}
