/*
 * Response holder that exposes only the collection id c_id, which is read-only here.
 */
package com.oblazo.xgll.global.entity;

/**
 * 添加收藏后服务器返回的收藏记录
 */
public class AddCollectionEntity {

	/** 收藏ID，取消收藏时用 */
	private String c_id;

	public String getC_id() {
		return c_id;
	}
}
