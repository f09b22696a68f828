/*
 * One travel-note picture whose path field may list several comma-separated paths.
 */
package com.oblazo.xgll.home.model.entity;

/**
 * 游记里的一张图片
 */
public class PhotosList {

	/** 图片路径，逗号分隔 */
	private String photo;

	public String getPhoto() {
		return photo;
	}
}
