/*
 * Carries the outcome of a comment request: a state code, the comments received, a message and
 * whether the request was for the first page.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.GoodComment;

import java.util.List;

public class GoodCommentEvent {

	public static final int NetError = 1;

	public static final int DataOk = 2;

	public static final int DataNull = 3;

	public static final int LastPage = 4;

	public static final int CommentOk = 5;

	public static final int CommentFail = 6;

	public int state;

	public List<GoodComment> mList;

	public String msg;
	
	/**
	 * True for a first-page request; the adapter then replaces its list, and DataNull shows the
	 * no-comment screen.
	 */
	public boolean isFirstPage;

	public GoodCommentEvent(int state, List<GoodComment> list, String msg,boolean isFirstPage) {
		this.state = state;
		this.mList = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

}
