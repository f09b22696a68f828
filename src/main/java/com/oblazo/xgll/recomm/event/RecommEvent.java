/*
 * Reports the outcome of a recommendation load as a state code, an optional RecommEntity and a
 * message; all fields are public and mutable.
 */
package com.oblazo.xgll.recomm.event;

import com.oblazo.xgll.recomm.model.entity.RecommEntity;

public class RecommEvent {

	public static final int MSG_ERROR = 1;
	public static final int MSG_LOGIN_ERROR = 2;
	public static final int OK = 3;

	public int state;

	public String msg;

	public RecommEntity recommEntity;

	public RecommEvent(int state, RecommEntity recommEntity, String msg) {
		super();
		this.state = state;
		this.recommEntity = recommEntity;
		this.msg = msg;
	}

	/**
	 * Used when there is no entity, so recommEntity stays null and toString prints it as null.
	 */
	public RecommEvent(int state, String msg) {
		super();
		this.state = state;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "RecommEvent [state=" + state + ", recommEntity="
				+ recommEntity + ", msg=" + msg + "]";
	}

}
