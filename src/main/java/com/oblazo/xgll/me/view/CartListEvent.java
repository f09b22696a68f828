/*
 * Carries one result of loading a PostCard list. It holds a state code from the five constants,
 * the page of cards, a message and a flag that marks the first page, and the single constructor
 * sets all four together.
 */
package com.oblazo.xgll.me.view;

import com.oblazo.xgll.card.model.entity.PostCard;

import java.util.List;

public class CartListEvent {

	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public static final int LastPage = 4;
	public static final int Refreshing = 5;

	public int state;
	public List<PostCard> mList;
	public boolean isFirstPage;
	public String msg;

	public CartListEvent(int state, List<PostCard> list, String msg, boolean isFirstPage) {
		this.state = state;
		mList = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
}
