/*
 * Carries a result from the theme detail actions to ThemeDetailActivity: a state code from the
 * constants below, an optional goods list, and a message.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.good.model.entity.Good;

import java.util.List;

public class ThemeDetailEvent {
	public int state;
	public List<Good> list;
	public String msg;
	public final static int NetError = 1;
	public final static int GoodDataOk = 2;
	public final static int OperateFail = 7;
	public final static int PraiseOk = 6;
	public final static int PraiseFail = 8;
	public final static int ShareOk = 9;
	
	public ThemeDetailEvent(int status,List<Good> list,String msg){
		this.state = status;
		this.list = list;
		this.msg = msg;
	}
	
	/**
	 * Leaves list null, for states that carry no goods.
	 */
	public ThemeDetailEvent(int status,String msg){
		this.state = status;
		this.msg = msg;
	}
}
