/*
 * Carries the result of a token fetch; on ObtainOk MainActivity connects with msg and saves it as
 * the token.
 */
package com.oblazo.xgll.main.view;

/**
 * 融云token的获取事件
 */
public class RongYunTokenEvent {
	public static final int ObtainOk = 1, ObtainError = 2;
	public int state;
	public String msg;


	/** 获取成功时的构造器 */
	public RongYunTokenEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
