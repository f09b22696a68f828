/*
 * Plain data holder for a postmark record: an int id, a name, a photos string, an int type and an
 * int company id. Each field has a getter and a setter that stores the value as given, with no
 * checks.
 */
package com.oblazo.xgll.card.model.entity;

public class PostMark {
	private int postmarkId;
	private String postmarkName;
	private String photos;
	private int postmarkType;
	private int companyId;
	/**
	 * Until set, the int fields read 0 and the string fields read null.
	 */
	public int getPostmarkId() {
		return postmarkId;
	}
	public void setPostmarkId(int postmarkId) {
		this.postmarkId = postmarkId;
	}
	public String getPostmarkName() {
		return postmarkName;
	}
	public void setPostmarkName(String postmarkName) {
		this.postmarkName = postmarkName;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public int getPostmarkType() {
		return postmarkType;
	}
	public void setPostmarkType(int postmarkType) {
		this.postmarkType = postmarkType;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	
}
