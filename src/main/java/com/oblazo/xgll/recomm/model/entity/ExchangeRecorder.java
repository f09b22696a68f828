/*
 * One points-exchange record: voucher name, points spent, and time as yyyyMMddHHmmss.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 积分兑换记录
 */
public class ExchangeRecorder {

	/** 兑换的券名称 */
	private String ttName;
	/** 花费的积分 */
	private int integral;
	/** 兑换时间 yyyyMMddHHmmss */
	private long createTime;

	public String getTtName() {
		return ttName;
	}

	public int getIntegral() {
		return integral;
	}

	public long getCreateTime() {
		return createTime;
	}
}
