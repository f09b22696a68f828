/*
 * Reminder row for the friend_remind table. @Id marks remindId as the key. remindId has a getter
 * but no setter here, so its value is assigned outside this class.
 */
package com.oblazo.xgll.connect.model.entity;

import com.oblazo.kernel.db.annotation.Id;
import com.oblazo.kernel.db.annotation.Table;

/**
 * 好友生日等提醒，存在表 friend_remind 里；remindId 为自增主键
 */
@Table(name="friend_remind")
public class FriendRemind {

	/** 提醒ID */
	@Id
	private long remindId;
	/** 好友的用户ID */
	private int userId;
	/** 提醒时间(毫秒) */
	private long date;
	/** 提醒方式 */
	private int state;
	/** 内容 */
	private String content;

	public long getRemindId() {
		return remindId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getDate() {
		return date;
	}

	/**
	 * Milliseconds, as recorded by the field comment; this class does no conversion.
	 */
	public void setDate(long date) {
		this.date = date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
