/*
 * Product record that is read-only except for collNum and collection. Their setters let a screen
 * change the favorite state and count locally while the rest stays as loaded. Nested Tgs and
 * GoodPackage lists carry the selectable specs and packages.
 */
package com.oblazo.xgll.good.model.entity;

import java.util.List;

/**
 * 商品：商品详情、搜索、附近、店铺、猜你喜欢和专题的商品列表都用它
 */
public class Good {

	/** 商品ID */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 图片，逗号分隔 */
	private String pictures;
	/** 详情(HTML) */
	private String content;
	/** 商品故事 */
	private String story;
	/** 原价 */
	private double retailPrice;
	/** 现价 */
	private double discountPrice;
	/** 库存 */
	private int goodsNum;
	/** 月销量 */
	private int saleNum;
	/** 收藏数 */
	private int collNum;
	/** 当前用户是否已收藏 1是 */
	private int collection;
	/** 评价数 */
	private int discNum;
	/** 平均分(满分10) */
	private int scoreAvg;
	/** 是否上架 1是 */
	private int isOnline;
	/** 审核状态 2为通过 */
	private int auditStatus;
	/** 是否包邮 0不包邮 1包邮 */
	private int isFreepost;
	/** 邮费 */
	private double postPrice;
	/** 免邮金额 */
	private double nopostPrice;
	/** 有效期开始 yyyyMMdd */
	private String beginTime;
	/** 有效期截止 yyyyMMdd */
	private String endTime;
	/** 店铺ID */
	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 店铺等级 1为认证店铺 */
	private int busiLevel;
	/** 店铺Logo */
	private String logo;
	/** 省 */
	private String provinceName;
	/** 市 */
	private String cityName;
	/** 地址 */
	private String address;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 规格 */
	private List<Tgs> standard;
	/** 套餐 */
	private List<GoodPackage> packages;

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * Several image paths in one string; split on commas to get the individual images.
	 */
	public String getPictures() {
		return pictures;
	}

	/**
	 * HTML markup, not plain text.
	 */
	public String getContent() {
		return content;
	}

	public String getStory() {
		return story;
	}

	/**
	 * Original price; getDiscountPrice returns the current selling price.
	 */
	public double getRetailPrice() {
		return retailPrice;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public int getSaleNum() {
		return saleNum;
	}

	public int getCollNum() {
		return collNum;
	}

	/**
	 * Nothing keeps collNum in step with collection; update both together.
	 */
	public void setCollNum(int collNum) {
		this.collNum = collNum;
	}

	public int getCollection() {
		return collection;
	}

	/**
	 * Set 1 for collected; the value is not validated here.
	 */
	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getDiscNum() {
		return discNum;
	}

	public int getScoreAvg() {
		return scoreAvg;
	}

	public int getIsOnline() {
		return isOnline;
	}

	/**
	 * Approval (2) is tracked separately from isOnline, so a product can be online without being
	 * approved and the reverse.
	 */
	public int getAuditStatus() {
		return auditStatus;
	}

	public int getIsFreepost() {
		return isFreepost;
	}

	public double getPostPrice() {
		return postPrice;
	}

	public double getNopostPrice() {
		return nopostPrice;
	}

	/**
	 * Fixed-width yyyyMMdd strings compare in date order as plain strings.
	 */
	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getBusiId() {
		return busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public int getBusiLevel() {
		return busiLevel;
	}

	public String getLogo() {
		return logo;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Returns the stored list itself, so Tgs.checked changes made through it stay on this Good.
	 */
	public List<Tgs> getStandard() {
		return standard;
	}

	public List<GoodPackage> getPackages() {
		return packages;
	}
}
