/*
 * A scenic spot with name, address, picture, counts of linked goods and travel notes, and
 * coordinates. Longitude and latitude are separate doubles, and nothing here checks their ranges.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 景点
 */
public class Spot {

	/** 景点ID */
	private int scenicId;
	/** 名称 */
	private String scenicName;
	/** 地址 */
	private String address;
	/** 图片 */
	private String photos;
	/** 关联商品数量 */
	private int goodsNum;
	/** 游记数量 */
	private int travelNum;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;

	public int getScenicId() {
		return scenicId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getAddress() {
		return address;
	}

	public String getPhotos() {
		return photos;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public int getTravelNum() {
		return travelNum;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
