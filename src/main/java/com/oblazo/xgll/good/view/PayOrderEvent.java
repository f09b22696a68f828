/*
 * Carries one result to PayOrderActivity over the event bus. state holds one of the int codes, and
 * each code uses only its own field: msg for failures, mBalance for Balance, mOrderList for
 * OrderList.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class PayOrderEvent {
	
	public static final int NetError = 1;
	public static final int PayOk = 2;
	public static final int PayFail = 3;
	public static final int Balance = 4;
	public static final int BalanceError = 5;
	public static final int OrderList = 6;
	public static final int OrderListNull = 7;
	
	public int state;
	public String msg;
	public double mBalance;
	public List<Order> mOrderList;

	public PayOrderEvent(int state, String msg, double balance,List<Order> list) {
		this.state = state;
		this.msg = msg;
		this.mBalance = balance;
		this.mOrderList = list;
	}
}
