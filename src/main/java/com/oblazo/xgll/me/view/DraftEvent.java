/*
 * Carries draft-list load results and delete outcomes as a state code plus data. The three
 * constructors fill different subsets: the list, message and page flag; the message alone; or the
 * message with a position. Fields a constructor does not take stay null, false or 0.
 */
package com.oblazo.xgll.me.view;

import com.oblazo.xgll.card.model.entity.PostCard;

import java.util.List;

public class DraftEvent {

	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int DeleteOk = 5;
	public static final int DeleteFail = 6;

	public int state;
	public List<PostCard> mList;
	public boolean isFirstPage;
	public String msg;
	/**
	 * Set only by the three-argument constructor; the others leave it 0, which is also a valid
	 * index.
	 */
	public int position;

	public DraftEvent(int state, List<PostCard> list, String msg, boolean isFirstPage) {
		this.state = state;
		mList = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

	public DraftEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

	public DraftEvent(int state, String msg, int position) {
		this.state = state;
		this.msg = msg;
		this.position = position;
	}
}
