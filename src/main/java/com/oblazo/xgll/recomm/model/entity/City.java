/*
 * A city as the city list uses it: id, display name, and an alias in remark.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 城市
 */
public class City {

	/** 城市 id */
	private int cityId;
	/** 城市名称 */
	private String cityName;
	/** 别名 */
	private String remark;

	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getRemark() {
		return remark;
	}
}
