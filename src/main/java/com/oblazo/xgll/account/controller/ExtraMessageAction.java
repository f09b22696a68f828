/*
 * Sends the final registration request and signs the new user in locally once it succeeds. run
 * splits a comma-joined string from o[0] into code, username, password and phone, takes blog and
 * qq from o[1] and o[2], and posts them with the username encoded and the password as MD5. On
 * success the callback saves the user, drops the current Rong IM connection, reconnects with the
 * returned token if there is one, and posts an OK event. Failures become MSG_ERROR events on the
 * shared EventBus, and isRunning blocks a second request while one is pending.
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
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.account.view.ExtraMessageEvent;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.message.view.RongCloudListener;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import java.util.HashMap;

public class ExtraMessageAction extends GBAction {
	
	private Context mContext;
	/**
	 * True from just before the post until a callback branch clears it; while it is set, run does
	 * nothing.
	 */
	private boolean isRunning; 
	private LoadingDialog pd;
	private EventBus mBus;
	public ExtraMessageAction(Context context,EventBus bus){
		mContext = context;
		mBus = bus;
		pd = new LoadingDialog(mContext);
		pd.setMsg(context.getString(R.string.register_loading_str));
		isRunning = false;
	}

	@Override
	protected void run(Object... o) {
		if(!isRunning){
			// Part 3 of the split is never read. For example
			// "123456,alice,secret1,secret1,13800000000" gives code 123456, username alice,
			// password secret1 and phone 13800000000.
			String strs[] = o[0].toString().split(",");
			final String icode = strs[0].toString();
			final String username = strs[1].toString();
			final String password = strs[2].toString();
			String phone = strs[4].toString();
			String blog = o[1].toString() ;
			String qq = o[2].toString() ;
			HashMap<String,Object> userHashmap = new HashMap<String,Object>();
			userHashmap.put("userName", Http.encode(username));
			// The MD5 digest is sent instead of the plain password, and the same digest is stored
			// on the saved user after success.
			userHashmap.put("password", CipherUtils.md5(password));
			userHashmap.put("code",icode);
			userHashmap.put("blog", blog);
			userHashmap.put("qq",qq);
			userHashmap.put("phone",phone);
			// Set only after the map is built, right before the asynchronous post, so any later
			// run before the callback is ignored.
			isRunning = true;
			Http.aSyncPost(mContext, pd, XGLLConfig.EXTRA_MESSAGE_DO_REGISTER, userHashmap, new NetRequest.NetRequestListener() {
				
				@Override
				public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flags) {
					if(isSuccess){
						// Cleared before parsing, so the guard is released even if the response
						// turns out to be an error.
						isRunning = false;
						String data;
						try {
							// _analysData returns the payload on success or throws BaseException,
							// and the catch below turns that exception into an error event.
							data = Http._analysData(object);
							Gson gson = new Gson();
							UserBean userBean = gson.fromJson(data, UserBean.class);
							userBean.setPass(CipherUtils.md5(password));
							Account.Instance(mContext).saveUserData(userBean);
							//断开已连接的融云
							RongIM.getInstance().disconnect();
							//断开Cloud连接
							RongCloudListener.getInstance(mContext).setConnect(false);
							// The old Rong IM session was dropped just above, so a new connection
							// is opened only when the server returned a non-empty token.
							if(!TextUtils.isEmpty(userBean.getToken())){
								MainActivity.connect(userBean.getToken());
							}
							mBus.post(new ExtraMessageEvent(ExtraMessageEvent.OK, mContext.getString(R.string.register_success_str)));
						}catch (BaseException e) {
							isRunning = false;
							// An exception with an empty message posts no event, so listeners
							// receive nothing for that failure.
							if(!Strings.isEmpty(e.getMessage())){
								mBus.post(new ExtraMessageEvent(ExtraMessageEvent.MSG_ERROR, e.getMessage()));
								e.printStackTrace();
							}
						} 
					}else {
						isRunning = false;
						// As with parse errors, a network failure is reported only when its
						// message is non-empty.
						if(!Strings.isEmpty(error.getMessage())){
							mBus.post(new ExtraMessageEvent(ExtraMessageEvent.MSG_ERROR,error.getMessage()));
						}
					} 
				}
			});

		}
	}

}
