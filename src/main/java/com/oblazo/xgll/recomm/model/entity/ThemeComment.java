/*
 * One comment on a theme, which TravelComment reuses unchanged. Every field has a setter, so a new
 * comment can be built locally and added to a list. createTime holds millisecond text, which
 * PushUtils.getChatTime(String) accepts as is.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * 专题评论；游记评论与它同形
 */
public class ThemeComment {

	/** 评论ID */
	private int reviewId;
	/** 评论人 */
	private String userName;
	/** 评论人头像 */
	private String photo;
	/** 内容 */
	private String content;
	/** 评论时间(毫秒) */
	private String createTime;
	/** 赞数 */
	private int pariseNum;
	/** 踩数 */
	private int againstNum;

	public int getReviewId() {
		return reviewId;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getPariseNum() {
		return pariseNum;
	}

	public void setPariseNum(int pariseNum) {
		this.pariseNum = pariseNum;
	}

	public int getAgainstNum() {
		return againstNum;
	}

	public void setAgainstNum(int againstNum) {
		this.againstNum = againstNum;
	}
}
