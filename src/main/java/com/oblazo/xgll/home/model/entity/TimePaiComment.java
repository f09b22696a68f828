/*
 * A plain holder for one comment or reply on a time-photo post. The reuser fields name whoever
 * wrote it and the reply fields name whoever it answers. Every field has a setter, so a client can
 * build one locally, for example before sending it. type can only be set here, since no getter
 * exists.
 */
package com.oblazo.xgll.home.model.entity;

/**
 * 时光拍的一条评论或回复
 */
public class TimePaiComment {

	/** 时光拍ID */
	private int ttpId;
	/** 内容 */
	private String content;
	/** 评论人ID */
	private int reuserId;
	/** 评论人名称 */
	private String reuserName;
	/** 被回复人ID */
	private int replyId;
	/** 被回复人名称 */
	private String replyName;
	/** 类型 */
	private int type;

	public int getTtpId() {
		return ttpId;
	}

	public void setTtpId(int ttpId) {
		this.ttpId = ttpId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReuserId() {
		return reuserId;
	}

	public void setReuserId(int reuserId) {
		this.reuserId = reuserId;
	}

	public String getReuserName() {
		return reuserName;
	}

	public void setReuserName(String reuserName) {
		this.reuserName = reuserName;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public void setType(int type) {
		this.type = type;
	}
}
