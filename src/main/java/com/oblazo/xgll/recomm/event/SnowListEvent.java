/*
 * Carries one page-load result for a list of RecommSnowEntity items, with the same five state
 * codes, message and first-page flag as NearHotEvent.
 */
package com.oblazo.xgll.recomm.event;

import com.oblazo.xgll.recomm.model.entity.RecommSnowEntity;

import java.util.List;

public class SnowListEvent {
	
	public final static int NetError = 1;
	public final static int DataOk = 2;
	public final static int DataNull = 3;
	public final static int LastPage = 4;
	public final static int Refreshing = 5;
	
	public SnowListEvent(int state, List<RecommSnowEntity> list, String msg,
			boolean isFirstPage) {
		this.state = state;
		mList = list;
		this.msg = msg;
		this.isFirstPage=isFirstPage;
	}

	public int state;
	
	/**
	 * The false initializer is always overwritten, because the only declared constructor assigns
	 * isFirstPage.
	 */
	public boolean isFirstPage=false;

	public String msg;

	public List<RecommSnowEntity> mList;

}
