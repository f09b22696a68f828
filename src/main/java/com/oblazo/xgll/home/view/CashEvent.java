/*
 * Carries the cash action's reply to CashActivity: a state code and a message to toast.
 */
package com.oblazo.xgll.home.view;

public class CashEvent {
	public static final int MSG_ERROR = 1;
	public static final int OK = 3;
	
	public int state;

	public String msg;

	public CashEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

}
