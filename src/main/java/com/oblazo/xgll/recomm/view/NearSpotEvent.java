/*
 * Carries one nearby-spot load result: a state code from the constants below, the spot list, a
 * message, and whether the result belongs to the first page.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.Spot;

import java.util.List;

public class NearSpotEvent {
	
	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainNearError = 3;
	public static final int ObtainHotError = 5;
	public static final int NoNet = 4;
	
	public int state;
	public List<Spot> list;
	public String msg;
	public boolean isFirstPage;

	public NearSpotEvent(int state, List<Spot> list, String msg,boolean isFirstPage) {
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
}
