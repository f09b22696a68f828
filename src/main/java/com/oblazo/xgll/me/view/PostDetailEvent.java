/*
 * Value object posted on the event bus to carry a state code, an order and a message to the post
 * detail screen.
 */
package com.oblazo.xgll.me.view;

import com.oblazo.xgll.good.model.entity.Order;

public class PostDetailEvent {
	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public int state;
	public String msg;
	public Order mOrder;

	public PostDetailEvent(int state,Order order,String msg) {
		this.state = state;
		this.mOrder = order;
		this.msg = msg;
	}
}
