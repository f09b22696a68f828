/*
 * Bundles a state code from the listed constants with a message and, for fetch results, a PostCard
 * list; the two-argument constructor leaves list null.
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.card.model.entity.PostCard;

import java.util.List;

public class HomeCardEvent
{
	// 获得明信片成功
	public static final int ObtainOk = 1;
	// 获得明信片异常
	public static final int ObtainError = 3;
	// 无网络
	public static final int NoNet = 4;
	// 撤回明信片成功
	public static final int RecallSucess = 5;
	// 删除明信片成功
	public static final int DeleteSucess = 6;
	// 操作错误
	public static final int OperateError = 7;
	// 分享成功
	public static final int ShareSucess = 8;
	public int state;
	public String msg;
	public List<PostCard> list;

	public HomeCardEvent(int state, String msg)
	{
		this.state = state;
		this.msg = msg;
	}

	public HomeCardEvent(int state, List<PostCard> list, String msg)
	{
		this.state = state;
		this.list = list;
		this.msg = msg;
	}
}
