/*
 * A message object for the result of adding a collection, carrying a state code, an optional
 * collection entity and a text message. The state is one of the five constants, numbered 1 to 5.
 */
package com.oblazo.xgll.global.event;

import com.oblazo.xgll.global.entity.AddCollectionEntity;

public class AddCollectionEvent {
	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public static final int AddColeectionOk = 4;
	public static final int AddColeectionFail = 5;
	public int state;
	public AddCollectionEntity collection;
	public String msg;
	public AddCollectionEvent(int state, AddCollectionEntity collection,
			String msg) {
		this.state = state;
		this.collection = collection ;
		this.msg = msg;
	}
	/**
	 * Leaves collection null, so receivers must check state before reading it.
	 */
	public AddCollectionEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

}
