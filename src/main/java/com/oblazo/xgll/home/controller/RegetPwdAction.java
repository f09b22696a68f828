/*
 * Changes the signed-in user's password after checking the form on the device. run takes the old,
 * new and confirm values and runs them through a chain of checks in a fixed order. The first check
 * that fails shows a short toast and stops, and nothing is posted to the bus in that case. When
 * all checks pass, it sends the MD5 of the new password with the loading dialog built in the
 * constructor. On success it stores that hash in the local account and posts ResetPwdEvent.OK;
 * request or parse failures post MSG_ERROR.
 */
package com.oblazo.xgll.home.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.view.ResetPwdEvent;

import java.util.HashMap;

public class RegetPwdAction extends GBAction {
	private EventBus mBus;
	private Context mContext;
	private LoadingDialog ld;
	public RegetPwdAction(Context mContext,EventBus mBus) {
		this.mContext=mContext;
		this.mBus=mBus;
		// Created once per instance and reused for every request this action sends.
		ld=new LoadingDialog(mContext);
		ld.setMsg(mContext.getResources().getString(R.string.reset_user_detail_loading));
	}
	
	@Override
	protected void run(Object... objs) {
		// All three arguments are converted with toString, so a null argument throws before any
		// check runs.
		final String oldPwd=objs[0].toString();
		final String newPwd=objs[1].toString();
		String confirmNewPwd=objs[2].toString();
		if(Strings.isEmpty(oldPwd)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_error_old_pwd),Toast.LENGTH_SHORT).show();
		}else if(!CipherUtils.md5(oldPwd).equals(Account.Instance(mContext).getmUserBean().getPass())){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_error_old_pwd),Toast.LENGTH_SHORT).show();
		}else if(Strings.isEmpty(newPwd)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_error_new_pwd),Toast.LENGTH_SHORT).show();
		}else if(newPwd.length()<6||newPwd.length()>16){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.login_password_count_error), Toast.LENGTH_SHORT).show();
		}else if(Strings.isEmpty(confirmNewPwd)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_error_again_pwd),Toast.LENGTH_SHORT).show();
		}else if(newPwd.equals(oldPwd)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_old_same_new_pwd),Toast.LENGTH_SHORT).show();
		}else if(!newPwd.equals(confirmNewPwd)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.reset_pwd_confrim_error), Toast.LENGTH_SHORT).show();
		}else{//到达提交后台修改密码的接口
			HashMap<String,Object> userHashmap=new HashMap<String,Object>();
			// Only the hash of the new password is sent; the old password is not included in the
			// request.
			userHashmap.put("newPassword", CipherUtils.md5(newPwd));
			try {
				Http.aSyncPostWithAccount(mContext, ld, XGLLConfig.LOGIN_RESET_PWD,userHashmap, new NetRequest.NetRequestListener(){

					@Override
					public void onAccessComplete(boolean isSuccess,
							String response, VolleyError error, String url) {
						if(isSuccess){//请求成功
							try {
								Http._analysData(response);
								UserBean mUserBean=new UserBean();
								// The local copy gets the same hash that was sent, so the next
								// run's old-password check compares against the new password.
								mUserBean.setPass(CipherUtils.md5(newPwd));
								// Only the pass field of this partial UserBean is written to the
								// account.
								Account.Instance(mContext).updateUserValue(mUserBean, "pass");
								mBus.post(new ResetPwdEvent(ResetPwdEvent.OK, mContext.getResources().getString(R.string.reset_pwd_success)));
							} catch (BaseException e) {
								// A BaseException with an empty message is dropped, so the screen
								// receives no event for it.
								if(!TextUtils.isEmpty(e.getMessage())){
									mBus.post(new ResetPwdEvent(ResetPwdEvent.MSG_ERROR, e.getMessage()));
									e.printStackTrace();
								}
							}
						}else{
							mBus.post(new ResetPwdEvent(ResetPwdEvent.MSG_ERROR, VolleyErrorMsg.getMessage(error)));
						}
					}});
			} catch (BaseException e) {
				if(!TextUtils.isEmpty(e.getMessage())){
					mBus.post(new ResetPwdEvent(ResetPwdEvent.MSG_ERROR, e.getMessage()));
					e.printStackTrace();
				}
			}
		}
	}

}
