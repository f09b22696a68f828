/*
 * Read-only line of an order, except for isReview, which has a setter to update review state in
 * memory.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 订单里的一件商品
 */
public class OrderGood {

	/** 订单商品ID，评价时用 */
	private int ogoodsId;
	/** 商品ID */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品说明 */
	private String content;
	/** 图片，逗号分隔 */
	private String pictures;
	/** 规格 */
	private String standard;
	/** 数量 */
	private int goodsNum;
	/** 单价 */
	private double price;
	/** 有效期截止 yyyyMMddHHmmss */
	private long endTime;
	/** 是否已评价 1是 */
	private int isReview;

	public int getOgoodsId() {
		return ogoodsId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getContent() {
		return content;
	}

	public String getPictures() {
		return pictures;
	}

	public String getStandard() {
		return standard;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Unlike Good's string endTime, this is a long holding yyyyMMddHHmmss digits as a 14-digit
	 * number, not epoch milliseconds.
	 */
	public long getEndTime() {
		return endTime;
	}

	public int getIsReview() {
		return isReview;
	}

	/**
	 * 1 means reviewed; other values are stored without validation.
	 */
	public void setIsReview(int isReview) {
		this.isReview = isReview;
	}
}
