/*
 * Carries an exchange result as a state code and a message. The codes start at 0, so NetError
 * equals the default int value.
 */
package com.oblazo.xgll.me.view;

public class ExchangeGoodEvent {

	public static final int NetError = 0;
	public static final int ExchangeGoodOk = 1;
	public static final int ExchangeFail = 2;
	public static final int ExchangeVoucherOk = 3;

	public int state;

	public String msg;

	public ExchangeGoodEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
