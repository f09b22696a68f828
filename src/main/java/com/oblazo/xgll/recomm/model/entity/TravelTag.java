/*
 * A single travel-note tag, held only by its name.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 游记标签
 */
public class TravelTag {

	/** 标签名称 */
	private String tagName;

	public String getTagName() {
		return tagName;
	}
}
