/*
 * Read-only shop profile: every field has a getter and none has a setter, so the values are those
 * the object was filled with.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 店铺
 */
public class Shop {

	/** 店铺名称 */
	private String busiName;
	/** Logo */
	private String logo;
	/** 图片，逗号分隔 */
	private String photos;
	/** 介绍 */
	private String description;
	/** 平均分 */
	private int scoreAvg;
	/** 电话 */
	private String landline;
	/** 地址 */
	private String address;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;

	public String getBusiName() {
		return busiName;
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * Several image paths in one comma-separated string.
	 */
	public String getPhotos() {
		return photos;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Integer average; its scale is not stated here, unlike Good's score out of 10.
	 */
	public int getScoreAvg() {
		return scoreAvg;
	}

	public String getLandline() {
		return landline;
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
}
