/*
 * One unfinished payment (splitId) grouping orders from several shops, with total, paid amount,
 * payment deadline and cancel flag. Only outOfData has a setter, so it is the one value that can
 * change on an existing object.
 */
package com.oblazo.xgll.me.model.entity;

import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

/**
 * 未完成的订单：一次支付(splitId)下各店铺的订单
 */
public class NotFinishOrder {

	/** 支付单ID */
	private int splitId;
	/** 总金额 */
	private double sorderPrice;
	/** 已支付金额 */
	private double payPrice;
	/** 支付期限 yyyyMMddHHmmss */
	private long expireTime;
	/** 是否已取消 1是 */
	private int isCancel;
	/** 各店铺的订单 */
	private List<Order> ordersList;
	/** 是否已过期 */
	private boolean outOfData;

	public int getSplitId() {
		return splitId;
	}

	public double getSorderPrice() {
		return sorderPrice;
	}

	public double getPayPrice() {
		return payPrice;
	}

	/**
	 * yyyyMMddHHmmss fits in 14 digits, well inside a long, and such values compare in time order.
	 */
	public long getExpireTime() {
		return expireTime;
	}

	public int getIsCancel() {
		return isCancel;
	}

	public List<Order> getOrdersList() {
		return ordersList;
	}

	public boolean isOutOfData() {
		return outOfData;
	}

	public void setOutOfData(boolean outOfData) {
		this.outOfData = outOfData;
	}
}
