/*
 * Carries the result of a comment request to subscribers as a state code from 1 to 9, with a page
 * of comments, a message and a row position as payload. Fields not set by the chosen constructor
 * keep their defaults of null, false or 0.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.TravelComment;

import java.util.List;

/**
 * 
 * 类介绍：驴友评论
 */
public class TravelCommentEvent {
	/**
	 * Each state decides which fields a subscriber reads.
	 */
	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public static final int AddOk = 4;
	public static final int AddFail = 5;
	public static final int PraiseOk = 6;
	public static final int AgainstOk = 7;
	public static final int OperateError = 8;
	public static final int ListLoading = 9;
	
	public List<TravelComment> mList;
	public int state;
	public String msg;
	public boolean isFirstPage;
	public int mPosition;
	
	/**
	 * For page results, where mList and isFirstPage drive how the list is filled.
	 */
	public TravelCommentEvent(int state, List<TravelComment> list, String msg, boolean isFirstPage) {
		this.state = state;
		this.mList = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

	/**
	 * For vote results, where mPosition names the row whose count changes.
	 */
	public TravelCommentEvent(int state, String msg, int position) {
		this.state = state;
		this.msg = msg;
		this.mPosition = position;
	}

	
}
