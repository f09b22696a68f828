/*
 * Pairs an integer state code, MSG_ERROR or OK, with a message string.
 */
package com.oblazo.xgll.home.view;

public class GetMoneyEvent
{
	// 消息错误
	public static final int MSG_ERROR = 1;
	// 成功
	public static final int OK = 3;
	public int state;
	public String msg;

	public GetMoneyEvent(int state, String mMsg)
	{
		this.state = state;
		this.msg = mMsg;
	}
}
