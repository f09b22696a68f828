/*
 * Carries the result of a time pai operation as a plain event object. The state field holds one of
 * the constants below, and the other public fields are filled according to which constructor built
 * the event; the rest keep Java defaults (null, 0, false).
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.List;

/**
 * 描述：时间拍相关事件 <br>
 */
public class TimePaiEvent
{
	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int LastPage = 5;
	public static final int PraiseOk = 6;
	public static final int PraiseFail = 7;
	public static final int CommentOk = 8;
	public static final int CommentFail = 9;
	public static final int DeleteOk = 10;
	public static final int DeleteFail = 11;
	public static final int PublishPostOK = 13;
	public static final int PublishPostFail = 14;
	public int state;
	public List<TimePai> list;
	public int position;
	public String msg;
	public TimePaiComment timePaiComment;
	/**
	 * Set only by the list constructor; true when the list is the first page.
	 */
	public boolean isFirstPage;

	public TimePaiEvent(int state, List<TimePai> list, String msg,
			boolean isFirstPage)
	{
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}

	public TimePaiEvent(int state, String msg)
	{
		this.state = state;
		this.msg = msg;
	}

	public TimePaiEvent(int state, String msg, int position)
	{
		this.state = state;
		this.msg = msg;
		this.position = position;
	}

	/**
	 * Used for comment results, pairing the comment with the index the caller passes.
	 */
	public TimePaiEvent(int state, TimePaiComment timePaiComment, int position)
	{
		this.state = state;
		this.timePaiComment = timePaiComment;
		this.position = position;
	}
}
