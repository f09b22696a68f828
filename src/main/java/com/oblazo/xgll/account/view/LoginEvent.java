/*
 * Result posted on the EventBus for LoginActivity. It carries a state, a message and, for OK, the
 * logged-in UserBean; the two-argument constructor leaves user null.
 */
package com.oblazo.xgll.account.view;

import com.oblazo.xgll.account.model.entity.UserBean;

public class LoginEvent {
	public int state;
	public UserBean user;
	public String msg;
	
	public static final int MSG_ERROR = 1;//连接失败
	public static final int MSG_LOGIN_ERROR = 2;//登录失败
	public static final int OK = 3;
	
	public LoginEvent(int state, UserBean user, String msg) {
		this.state = state;
		this.user = user;
		this.msg = msg;
	}

	public LoginEvent(int state, String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}
}
