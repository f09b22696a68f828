/*
 * Carries the result of a travel detail request: a state from the constants below, the loaded
 * entity and a message. The two-argument constructor leaves the entity null, for results that have
 * no data.
 */
package com.oblazo.xgll.home.event;

import com.oblazo.xgll.home.model.entity.TravelDetailEntity;

public class TravelDetailEvent {

	/** 业务错误 */
	public static final int MSG_ERROR = 1;
	/** 未登录 */
	public static final int MSG_LOGIN_ERROR = 2;
	/** 成功 */
	public static final int OK = 3;
	/** 网络状况错误 */
	public static final int NetError = 4;

	/**
	 * Meant to hold one of the four constants above, though nothing here checks it.
	 */
	public int state;
	public TravelDetailEntity travelDetailEntity;
	public String msg;

	public TravelDetailEvent(int state, TravelDetailEntity entity, String msg) {
		this.state = state;
		this.travelDetailEntity = entity;
		this.msg = msg;
	}

	public TravelDetailEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		return "TravelDetailEvent [state=" + state + ", travelDetailEntity="
				+ travelDetailEntity + ", msg=" + msg + "]";
	}

}
