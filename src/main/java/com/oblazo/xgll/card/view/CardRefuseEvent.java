/*
 * Event object reporting a refusal as RefuseOk or RefuseError, plus a message.
 */
package com.oblazo.xgll.card.view;

/** 卡包事件
 */
public class CardRefuseEvent {
	public static final int RefuseOk=1;
	public static final int RefuseError=3;
	public int state;
	public String msg;
	public CardRefuseEvent(int state,String msg) {
		this.state=state;
		this.msg=msg;
	}
}
