/*
 * Read-only coupon of a partner company: an id, its text, and an end date kept as a yyyyMMdd
 * number.
 */
package com.oblazo.xgll.card.model.entity;

/**
 * 合作企业的优惠券
 */
public class Coupon {

	/** 优惠券ID */
	private int tcfId;
	/** 内容 */
	private String content;
	/** 截止日期 yyyyMMdd，以3开头表示长期有效 */
	private long endTime;

	public int getTcfId() {
		return tcfId;
	}

	public String getContent() {
		return content;
	}

	public long getEndTime() {
		return endTime;
	}
}
