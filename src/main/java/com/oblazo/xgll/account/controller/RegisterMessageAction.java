/*
 * Validates the registration form locally, with no network call. run reads the code, username,
 * password and confirmation from o[0] to o[3] and checks them in a fixed order. The first failure
 * posts one event and returns; if every check passes, MESSAGE_OK carries the four values joined by
 * commas.
 */
package com.oblazo.xgll.account.controller;

import android.content.Context;

import com.oblazo.kernel.application.GBAction;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.view.RegisterMessageEvent;

public class RegisterMessageAction extends GBAction {

	private Context mContext;
	private EventBus mBus;
	public RegisterMessageAction(Context context,EventBus bus){
		mContext = context;
		mBus = bus;
	}

	@Override
	protected void run(Object... o) {
		String icode = o[0].toString();
		String username = o[1].toString();
		String password = o[2].toString();
		String confrimpassword = o[3].toString();
		// The code must be non-empty and exactly six characters; "12345" fails the second check.
		if(Strings.isEmpty(icode)){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.MSG_ERROR,mContext.getResources().getString(R.string.register_msg_error_code)));
			return;
		}
		if(icode.length()!=6){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.MSG_ERROR,mContext.getResources().getString(R.string.register_msg_error_count_code)));
			return;
		}
		if(Strings.isEmpty(username)){
			// Username problems use MSG_ERROR, while every password problem uses PASSWORD_ERROR,
			// so listeners can tell the two apart.
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.MSG_ERROR,mContext.getResources().getString(R.string.register_msg_error_username)));
			return;
		}
		if(Strings.isEmpty(password)){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.register_msg_error_password)));
			return;
		}
		// Lengths 6 through 16 are accepted; 5 and 17 are rejected.
		if(password.length()<6||password.length()>16){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.PASSWORD_ERROR,"密码长度必须大于6小于16"));
			return;
		}
		if(Strings.isEmpty(confrimpassword)){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.register_msg_again_password)));
			return;
		}
		if(!confrimpassword.equals(password)){
			mBus.post(new RegisterMessageEvent(RegisterMessageEvent.PASSWORD_ERROR,mContext.getResources().getString(R.string.register_msg_dif_password)));
			return;
		}
		// For example "123456,alice,secret1,secret1". A comma inside any value could not be told
		// apart from the separators when the string is split.
		mBus.post(new RegisterMessageEvent(RegisterMessageEvent.MESSAGE_OK,icode+","+username+","+password+","+confrimpassword));
	}

}
