package com.oblazo.xgll.account.view;

/**
 * Result posted on the EventBus to RegisterActivity, which acts only on OK and MSG_ERROR.
 */
public class RegisterCheckNumEvent {
	public int state;
	
	public static final int PHONE_NUM_ERROR = 1;
	public static final int PHONE_HAVE_REGISTER = 2;
	public static final int OK = 3;
	public static final int MSG_ERROR = 4;
	
	public String msg;

	public RegisterCheckNumEvent(int state,String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}

	
}
