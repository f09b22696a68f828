/*
 * Carries the outcome of a category list request on the EventBus: the state is NetError, DataOk or
 * DataNull, with the categories and an optional message.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.Kind;

import java.util.List;

public class KindListEvent {
	public int state;
	public String msg;
	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public List<Kind> mList;

	public KindListEvent(int state, List<Kind> list, String msg) {
		this.state = state;
		this.mList = list;
		this.msg = msg;
	}

	/**
	 * Leaves mList null, for states that carry no categories.
	 */
	public KindListEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
