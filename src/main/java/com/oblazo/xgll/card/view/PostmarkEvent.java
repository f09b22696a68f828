/*
 * Carries the outcome of a postmark list request: state holds one of the four codes below, with
 * the list on success and an optional message. The two-argument constructor leaves list null.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.card.model.entity.PostMark;

import java.util.List;

/** 邮戳列表事件 */
public class PostmarkEvent {

	/** 获取精品邮戳成功 */
	public static final int ObtainBoutiqueOk = 1;
	/** 获取更多邮戳成功 */
	public static final int ObtainCommonOk = 2;
	/** 获取精品邮戳失败 */
	public static final int ObtainBoutiqueError = 3;
	/** 获取更多邮戳失败 */
	public static final int ObtainCommonError = 4;
	
	/**事件类型*/
	public int state;
	/**返回的邮戳列表*/
	public List<PostMark> list;
	/**返回的消息*/
	public String msg;
	
	public PostmarkEvent (int state, List<PostMark> list, String msg) {
		this.state = state;
		this.list = list;
		this.msg = msg;
	}
	
	public PostmarkEvent (int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
	
}
