/*
 * Event object reporting a card operation's outcome as one of four state codes, with an optional
 * path and a message.
 */
package com.oblazo.xgll.card.view;

/**
 * 卡包操作事件
 */
public class CardOperateEvent {
	public static final int DownloadOk = 1;
	public static final int SetStateOk=2;
	public static final int OperateError=3;
	public static final int RecallSucess=5;
	public int state;
	public String path;
	public String msg;
	public CardOperateEvent(int state, String path, String msg) {
		this.state=state;
		this.path=path;
		this.msg=msg;
	}
	/**
	 * path stays null.
	 */
	public CardOperateEvent(int state, String msg) {
		this.state=state;
		this.msg=msg;
	}
}
