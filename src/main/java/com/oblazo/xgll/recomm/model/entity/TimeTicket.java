/*
 * One voucher offer, used both for timed grabs (ttgId, startTime, surplus) and for points exchange
 * (tsgId, integral). Value, threshold, validity and shop or goods scope follow the same layout as
 * VoucherBean. Dates are numeric yyyyMMdd or yyyyMMddHHmmss longs, which compare in time order.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 时光券：抢券和签到积分兑换的券
 */
public class TimeTicket {

	/** 抢券活动ID */
	private int ttgId;
	/** 积分兑换ID */
	private int tsgId;
	/** 券名称 */
	private String ttName;
	/** 适用范围 0店铺 1商品 */
	private int type;
	/** 面值 */
	private double money;
	/** 满多少可用 */
	private double expenseMoney;
	/** 所需积分 */
	private int integral;
	/** 剩余数量 */
	private int surplus;
	/** 开抢时间 yyyyMMddHHmmss */
	private long startTime;
	/** 有效期开始 yyyyMMdd */
	private long beginTime;
	/** 有效期截止 yyyyMMdd，以3开头表示长期有效 */
	private long endTime;
	/** 店铺ID */
	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 店铺Logo */
	private String logo;
	/** 商品ID */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;

	public int getTtgId() {
		return ttgId;
	}

	public int getTsgId() {
		return tsgId;
	}

	public String getTtName() {
		return ttName;
	}

	public int getType() {
		return type;
	}

	public double getMoney() {
		return money;
	}

	public double getExpenseMoney() {
		return expenseMoney;
	}

	public int getIntegral() {
		return integral;
	}

	public int getSurplus() {
		return surplus;
	}

	/**
	 * The only setter, so the remaining count is the one value that can change on an existing
	 * ticket, for example after a successful grab.
	 */
	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getBusiId() {
		return busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public String getLogo() {
		return logo;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}
}
