/*
 * Event object carrying a card-package state code plus an optional path, id and message.
 */
package com.oblazo.xgll.card.view;

/** 卡包事件
 */
public class CardEvent {
	public static final int OperateOk = 1;
	public static final int VideoNotExist=2;
	public static final int VideoExist=3;
	public static final int OperateError=4;
	
	public int state;
	public String path;
	public int tupId;
	public String msg;
	public CardEvent(int state,String path,int tupId,String msg){
		this.state=state;
		this.path=path;
		this.tupId=tupId;
		this.msg=msg;
	}
	/**
	 * Fields a constructor skips keep Java defaults: tupId is 0 here, and path is also null below.
	 */
	public CardEvent(int state,String path,String msg){
		this.state=state;
		this.path=path;
		this.msg=msg;
	}
	public CardEvent(int state,String msg) {
		this.state=state;
		this.msg=msg;
	}
}
