/*
 * Read-only package option of a product, with id, name, image and price exposed through getters
 * only.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 商品套餐
 */
public class GoodPackage {

	/** 套餐ID */
	private int packageId;
	/** 套餐名称 */
	private String packageName;
	/** 套餐图片 */
	private String phtoto;
	/** 价格 */
	private double price;

	public int getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPhtoto() {
		return phtoto;
	}

	public double getPrice() {
		return price;
	}
}
