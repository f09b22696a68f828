/*
 * A message object for the result of cancelling a collection, with a state code from the constants
 * 1 to 5, an optional entity and a message. Its codes reuse the same numbers as
 * AddCollectionEvent.
 */
package com.oblazo.xgll.global.event;

import com.oblazo.xgll.global.entity.CancelCollectionEntity;

public class CancelCollectionEvent {
	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public static final int CancelColeectionOk = 4;
	public static final int CancelColeectionFail = 5;
	public int state;
	public CancelCollectionEntity collection;
	public String msg;
	public CancelCollectionEvent(int state, CancelCollectionEntity collection,
			String msg) {
		this.state = state;
		this.collection = collection ;
		this.msg = msg;
	}
	/**
	 * With this constructor collection stays null; only the three-argument form sets it.
	 */
	public CancelCollectionEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

}
