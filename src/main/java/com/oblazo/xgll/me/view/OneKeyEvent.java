/*
 * Message posted on the bus to OneKeyActivity. It carries a state code, the default cards for
 * DataOk, and optional text, which the activity shows as a toast on failures or uses as share
 * content on SendOk.
 */
package com.oblazo.xgll.me.view;

import com.oblazo.xgll.card.model.entity.DefaultCard;

import java.util.List;

public class OneKeyEvent {

	public static final int NetError = 1;
	public static final int DataOk = 2;
	public static final int DataNull = 3;
	public static final int SendOk = 4;
	public static final int SendFail = 5;

	public int state;
	public List<DefaultCard> mList;
	public boolean isFirstPage;
	public String msg;
	
	public OneKeyEvent(int state, List<DefaultCard> list, String msg){
		this.state = state;
		this.mList = list;
		this.msg = msg;
	}
	
	public OneKeyEvent(int state, List<DefaultCard> list) {
		this.state = state;
		this.mList = list;
	}
}
