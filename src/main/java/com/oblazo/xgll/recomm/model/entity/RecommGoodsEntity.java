/*
 * A recommended good whose values all arrive as strings. Prices and counts must be parsed before
 * any arithmetic; PushUtils.formatNum(String, int) can format the price text directly.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 推荐页的商品，各值都是字符串
 */
public class RecommGoodsEntity {

	/** 商品ID */
	private String goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 图片，逗号分隔 */
	private String pictures;
	/** 现价 */
	private String discountPrice;
	/** 收藏数 */
	private String collectionCount;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getPictures() {
		return pictures;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getCollectionCount() {
		return collectionCount;
	}
}
