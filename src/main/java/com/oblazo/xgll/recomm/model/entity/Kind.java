/*
 * A goods category with its id, name and picture path; the picture field is named phtoto.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 商品分类
 */
public class Kind {

	/** 分类ID */
	private int goodssortId;
	/** 分类名称 */
	private String goodssortName;
	/** 分类图片 */
	private String phtoto;

	public int getGoodssortId() {
		return goodssortId;
	}

	public String getGoodssortName() {
		return goodssortName;
	}

	public String getPhtoto() {
		return phtoto;
	}
}
