/*
 * Carries the result of loading a collection list, or of a draw request, as one of the six state
 * codes below. The first constructor fills the list, message and first-page flag, and the second
 * fills only the order. Whatever the chosen constructor leaves out stays null or false.
 */
package com.oblazo.xgll.me.event;

import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.model.entity.MyCollectionEntity;

import java.util.List;

public class MyCollectionEvent {

	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int DrawOk = 5;
	public static final int DrawError = 6;

	public int state;
	public List<MyCollectionEntity> list;
	public Order order;
	public boolean isFirstPage;
	public String msg;

	public MyCollectionEvent(int state, List<MyCollectionEntity> list, String msg, boolean isFirstPage) {
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

	public MyCollectionEvent(int state, Order order) {
		this.state = state;
		this.order = order;
	}
}
