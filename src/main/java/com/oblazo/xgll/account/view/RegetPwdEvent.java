package com.oblazo.xgll.account.view;

/**
 * Result posted on the EventBus to RegetPwdActivity. Its msg is text for the user, or for REGET_OK
 * the data forwarded to the reset screen.
 */
public class RegetPwdEvent {
	public int state;
	
	public static final int PHONE_ERRROR = 1;
	public static final int I_CODE_ERROR = 2;
	public static final int MATCH_ERROR = 3;
	public static final int REGET_OK = 4;
	public static final int CODE_OK = 5;
	public static final int MSG_ERROR = 6;
	
	public String msg;

	public RegetPwdEvent(int state,String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}
	
}
