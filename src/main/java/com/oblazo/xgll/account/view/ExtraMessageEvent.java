package com.oblazo.xgll.account.view;

/**
 * Result posted on the EventBus to ExtraMessageActivity, which reacts only to MSG_ERROR and OK.
 */
public class ExtraMessageEvent {
	public int state;
	
	public static final int MSG_ERROR = 1;
	public static final int OK = 2;
	
	public static final int MATCH_ERROR = 3;
	public static final int REGET_OK = 4;
	public static final int CODE_OK = 5;

	
	public String msg;

	public ExtraMessageEvent(int state,String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}
	
}
