/*
 * One courier-tracking entry, the status text and its time kept together as two strings.
 */
package com.oblazo.xgll.me.model.entity;

/**
 * 快递的一条物流信息
 */
public class PostDetail {

	/** 物流信息 */
	private String postName;
	/** 时间 */
	private String postTime;

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
}
