/*
 * Carries results from the theme-comment actions to ThemeCommentActivity over the EventBus. state
 * holds one of the constants below, and state decides which fields are read. list and isFirstPage
 * are read for loads, position for votes, and msg for errors and, on CommentOk, for the new review
 * id. Each constructor fills only some fields; the rest keep Java defaults of null, 0 or false.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.ThemeComment;

import java.util.List;

public class ThemeCommentEvent {
	public int state;
	public List<ThemeComment> list;
	public String msg;
	public int position;
	public boolean isFirstPage;
	
	public ThemeCommentEvent(int state, List<ThemeComment> list, String msg, boolean isFirstPage) {
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
	
	public ThemeCommentEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
	
	/**
	 * position is the adapter row index that PraiseGood and PraiseBad pass to updateNum.
	 */
	public ThemeCommentEvent(int state, String msg, int position) {
		this.state = state;
		this.msg = msg;
		this.position = position;
	}

	public static final int ObtainOk = 1;// 返回数据成功
	public static final int ListLoading = 2;// 正在加载数据
	public static final int ObtainError = 3;// 返回错误数据
	public static final int NoNet = 4;// 没有网络
	public static final int PraiseGood = 5;// 赞 
	public static final int PraiseBad = 6;// 踩
	public static final int CommentOk = 7;// 评论成功
	public static final int OperateError = 8;// 操作错误
}
