/*
 * Carries the outcome of a profile save, MSG_ERROR or OK plus a message, from the save action to
 * PersonalDetailActivity over the event bus.
 */
package com.oblazo.xgll.home.view;

/**
 * 
 * @ClassName: PersonalDetailEvent
 * @Description:个人信息
 * 
 */
public class PersonalDetailEvent {
	public static final int MSG_ERROR = 1;
	public static final int OK = 3;

	/**
	 * 状态值
	 */
	public int state;
	/**
	 * 状态信息
	 */
	public String msg;

	public PersonalDetailEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
