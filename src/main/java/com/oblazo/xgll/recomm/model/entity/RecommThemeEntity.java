/*
 * Holds one theme record with all ten fields as Strings, a getter and setter for each, and a
 * toString that prints them in declaration order.
 */
package com.oblazo.xgll.recomm.model.entity;

public class RecommThemeEntity {

	/**
	 * Theme declares tbsId, pariseNum, reviewNum, shareNum and tbsType as int, so filling a Theme
	 * from this class needs each value parsed, and null or non-numeric text fails that parse.
	 */
	private String tbsId;
	private String tbsPhotos;
	private String pariseNum;
	/**
	 * createTime has no counterpart in Theme, and Theme's tbsState and itemType have none here, so
	 * neither type can carry those values over to the other.
	 */
	private String createTime;
	private String tbsType;
	private String tbsName;
	private String attachName;
	private String reviewNum;
	private String shareNum;
	private String content;

	public String getTbsId() {
		return tbsId;
	}

	public void setTbsId(String tbsId) {
		this.tbsId = tbsId;
	}

	public String getTbsPhotos() {
		return tbsPhotos;
	}

	public void setTbsPhotos(String tbsPhotos) {
		this.tbsPhotos = tbsPhotos;
	}

	public String getPariseNum() {
		return pariseNum;
	}

	public void setPariseNum(String pariseNum) {
		this.pariseNum = pariseNum;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTbsType() {
		return tbsType;
	}

	public void setTbsType(String tbsType) {
		this.tbsType = tbsType;
	}

	public String getTbsName() {
		return tbsName;
	}

	public void setTbsName(String tbsName) {
		this.tbsName = tbsName;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A null field prints as null.
	 */
	@Override
	public String toString() {
		return "RecommThemeEntity [tbsId=" + tbsId + ", tbsPhotos="
				+ tbsPhotos + ", pariseNum=" + pariseNum + ", createTime="
				+ createTime + ", tbsType=" + tbsType + ", tbsName=" + tbsName
				+ ", attachName=" + attachName + ", reviewNum=" + reviewNum
				+ ", shareNum=" + shareNum + ", content=" + content + "]";
	}

}
