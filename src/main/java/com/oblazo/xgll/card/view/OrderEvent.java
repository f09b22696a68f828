/*
 * Carries an order-list outcome: a state code from the constants below, plus the data that state
 * needs. Each constructor fills only its own fields, and the others keep Java's defaults (null or
 * false). The second constructor, for example, is the only one that sets list and isFirstPage, and
 * only the third sets order.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class OrderEvent {
	// 列表数据返回
	public final static int ObtainOk = 1;
	// 列表数据开始加载
	public final static int ListLoading = 2;
	// 列表数据加载错误
	public final static int ObtainError = 3;
	// 抽奖请求失败
	public final static int NoNet = 4;
	// 抽奖成功
	public final static int DrawOk = 5;
	// 抽奖成功 但奖券已被抽完
	public final static int DrawError = 6;
	// 确认订单成功
	public final static int ConfirmOk = 7;
	// 确认订单失败 已被删除
	public final static int ConfirmFail = 8;
	// 根据调剂id获取订单，需要刷新item
	public final static int ObtainOkById = 9;
	public int state;
	public List<Order> list;
	public String msg;
	// 是否第一页
	public boolean isFirstPage;
	// 单条调剂订单数据
	public Order order;
	
	/**
	 * For states that need only a message, such as errors; list and order stay null.
	 */
	public OrderEvent(int state, String msg){
		this.state = state;
		this.msg = msg;
	}
	public OrderEvent(int state, List<Order> list, String msg, boolean isFirstPage){
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
	public OrderEvent(int state, Order order){
		this.state = state;
		this.order = order;
	}
}
