package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.List;

/**
 * 描述：“他人的同一时间”页面，同一时间相关事件,考虑到与TimePaiEvent相同，直接进行继承即可
 */
public class UserCopyTimeEvent extends TimePaiEvent
{
	/** 是否是好友 */
	public static final int IsMyFriend = 0x0f;
	/** 加我为好友 */
	public static final int AddMyConnect = 0x10;

	/**
	 * @param state : 标示状态
	 * @param list
	 * @param msg: 服务请求返回携带的信息
	 * @param isFirstPage : 是否为刷新 
	 */
	public UserCopyTimeEvent(int state, List<TimePai> list, String msg, boolean isFirstPage)
	{
		// These constructors only forward to TimePaiEvent, so fields behave exactly as they do in
		// the parent.
		super(state, list, msg, isFirstPage);
	}

	/**
	 * @param state
	 * @param msg ：服务请求返回携带的信息
	 */
	public UserCopyTimeEvent(int state, String msg, int position)
	{
		super(state, msg, position);
	}

	/**
	 * @param state
	 * @param msg
	 */
	public UserCopyTimeEvent(int state, String msg)
	{
		super(state, msg);
	}

	public UserCopyTimeEvent(int state, TimePaiComment timePaiComment, int position)
	{
		// This carries a comment together with the position it belongs to.
		super(state, timePaiComment, position);
	}
}
