/*
 * Read-only holder for a partner company's name, photo, phone, address, HTML description and
 * coupon list; it declares getters only, with no setters or constructor arguments.
 */
package com.oblazo.xgll.card.model.entity;

import java.util.List;

/**
 * 合作企业及其优惠券
 */
public class Company {

	/** 企业名称 */
	private String companyName;
	/** 图片 */
	private String photos;
	/** 电话 */
	private String landline;
	/** 地址 */
	private String address;
	/** 介绍(HTML) */
	private String description;
	/** 优惠券 */
	private List<Coupon> favorable;

	public String getCompanyName() {
		return companyName;
	}

	public String getPhotos() {
		return photos;
	}

	public String getLandline() {
		return landline;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored list itself and not a copy, so it is null until the field is filled.
	 */
	public List<Coupon> getFavorable() {
		return favorable;
	}
}
