/*
 * Read-only review record; createTime holds a millisecond value in a String, so callers must parse
 * it before formatting.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 商品评价
 */
public class GoodComment {

	/** 评价人 */
	private String userName;
	/** 内容 */
	private String content;
	/** 评分(满分10) */
	private int score;
	/** 规格 */
	private String standard;
	/** 评价时间(毫秒) */
	private String createTime;

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public int getScore() {
		return score;
	}

	public String getStandard() {
		return standard;
	}

	public String getCreateTime() {
		return createTime;
	}
}
