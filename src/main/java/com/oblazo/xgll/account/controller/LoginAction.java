/*
 * Logs a user in with the username and password passed to run and reports the outcome as
 * LoginEvent posts on the EventBus. The flag given to the constructor chooses between an
 * interactive login, with a non-cancelable loading dialog and the password MD5-hashed here, and a
 * mode that sends the password as supplied with no dialog. The callback checks transport failure,
 * then an empty body, then server errors from _analysData, and only then parses a UserBean and
 * posts OK with it.
 */
package com.oblazo.xgll.account.controller;

import android.content.Context;

import com.android.volley.VolleyError;
import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.account.view.LoginEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends GBAction {
	private Context mContext;
	private LoadingDialog mDialog;
	private EventBus mBus;
	/**
	 * Value 1 means interactive: a dialog is built and the password is hashed. Any other value
	 * leaves mDialog null and sends o[1] unchanged.
	 */
	private int mFlag;

	public LoginAction(Context context,EventBus bus,int flag){
		mContext = context;
		mFlag = flag;
		mBus = bus;
		// Only flag 1 creates the dialog; otherwise a null mDialog is what Http.aSyncPost
		// receives.
		if(mFlag==1){
			mDialog = new LoadingDialog(mContext);
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMsg(mContext.getString(R.string.login_loading));
		}
	}

	@Override
	protected void run(Object... o) {
		final String username = o[0].toString();
		final String password = o[1].toString();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userName", Http.encode(username));
		if(mFlag==1)
			params.put("password", CipherUtils.md5(password));
		else
			params.put("password", password);
		Http.aSyncPost(mContext,mDialog, XGLLConfig.LOGIN, params, new NetRequest.NetRequestListener() {
			

			@Override
			public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flags) {
				// Transport failures post MSG_ERROR with text from VolleyErrorMsg and stop here.
				if(!isSuccess){
					mBus.post(new LoginEvent(LoginEvent.MSG_ERROR,VolleyErrorMsg.getMessage(error)));
					return ;
				}
				// A successful call with a null or empty body is also reported as MSG_ERROR.
				if(object==null || "".equals(object)){
					mBus.post(new LoginEvent(LoginEvent.MSG_ERROR,VolleyErrorMsg.getMessage(error)));
					return ;
				}
				String data;
				try {
					data = Http._analysData(object);
				} catch (BaseException e) {
					// With flag 1 every server error is posted as MSG_ERROR. With other flags the
					// raw body is read as JSON, and only code 10001 posts MSG_LOGIN_ERROR; any
					// other code posts nothing.
					if(mFlag==1){
						mBus.post(new LoginEvent(LoginEvent.MSG_ERROR,e.getMessage()));
					}else{
						JSONObject jobject;
						try {
							jobject = new JSONObject(object);
							if(jobject.getInt("code")==10001)
								mBus.post(new LoginEvent(LoginEvent.MSG_LOGIN_ERROR,e.getMessage()));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					return ;
				}
				Gson gson = new Gson();
				UserBean userBean = gson.fromJson(data, UserBean.class);
				// The stored password is the MD5 of o[1] whichever flag was used, and the file
				// path is set before the bean is posted.
				userBean.setPass(CipherUtils.md5(password));
				userBean.setFilePath(XGLLConfig.FILE_ROOT);
				mBus.post(new LoginEvent(LoginEvent.OK,userBean,mContext.getString(R.string.login_success_toast)));
				
			}
		});
	}

}
