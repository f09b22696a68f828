/*
 * Carries one page of themes to ThemeFragment, with a state code, a message and whether it is the
 * first page. That flag is passed to the adapter's addData and decides whether an empty result
 * shows the no-result view.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.Theme;

import java.util.List;

public class ThemeEvent {
	public int state;
	public List<Theme> mList;
	public String msg;
	public boolean isFirstPage;
	
	public final static int NetError = 1;
	public final static int DataOk = 2;
	public final static int DataNull = 3;
	public final static int LastPage = 4;
	public final static int ListLoading = 5;

	public ThemeEvent(int state,List<Theme> mList,String msg,boolean isFirstPage){
		this.state = state;
		this.mList = mList;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
}
