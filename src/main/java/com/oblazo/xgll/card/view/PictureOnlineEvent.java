/*
 * Has the same shape as PictureOnlineDetailEvent but holds PictureOnline items, and
 * PictureOnlineFragment handles it. It carries a state code, the list, a message and a first-page
 * flag. With the two-argument constructor, the list stays null and isFirstPage stays false.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.card.model.entity.PictureOnline;

import java.util.List;

public class PictureOnlineEvent {
	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;

	public List<PictureOnline> list;
	public String msg;
	public int state;
	public boolean isFirstPage;

	public PictureOnlineEvent(int state, List<PictureOnline> list, String msg,
			boolean isFirstPage) {
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

	public PictureOnlineEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

}
