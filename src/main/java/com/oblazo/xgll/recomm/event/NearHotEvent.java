/*
 * Carries one page-load result for a list of Good items: a state code from the constants below,
 * the items, a message and whether this is the first page.
 */
package com.oblazo.xgll.recomm.event;

import com.oblazo.xgll.good.model.entity.Good;

import java.util.List;

public class NearHotEvent {
	
	public final static int NetError = 1;
	public final static int DataOk = 2;
	public final static int DataNull = 3;
	public final static int LastPage = 4;
	public final static int Refreshing = 5;
	
	public NearHotEvent(int state, List<Good> list, String msg,
			boolean isFirstPage) {
		this.state = state;
		mList = list;
		this.msg = msg;
		this.isFirstPage=isFirstPage;
	}

	public int state;
	
	public boolean isFirstPage=false;

	public String msg;

	public List<Good> mList;

}
