/*
 * Carries the outcome of a submission as one of three state codes plus a message.
 */
package com.oblazo.xgll.me.view;

public class AdviceEvent {

	public static final int NetError = 1;
	public static final int SubOk = 2;
	public static final int SubFail = 3;
	public int state;
	public String msg;

	public AdviceEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
