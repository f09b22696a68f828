/*
 * Carries one reply from the trace action to AccountTraceActivity: a state code plus transaction
 * rows, cash rows or a message. Each constructor fills only the fields it takes; the two list
 * constructors also set type to 1 or 2.
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.AccountTraceBean;
import com.oblazo.xgll.home.model.entity.CashBean;

import java.util.List;

public class AccountTraceEvent {
	/**
	 * FIRST_* codes refer to the first page and NO_FIRST_* to later pages; the activity replaces
	 * rows on FIRST_HAVE_DATA and appends on NO_FIRST_HAVE_DATA.
	 */
	public static final int FIRST_NO_DATA = 1;
	public static final int FIRST_HAVE_DATA = 2;
	public static final int ERROR_MSG = 3;
	public static final int LAST_PAGE =  4;
	public static final int NO_FIRST_NO_DATA = 5;
	public static final int FIRST_NO_NET = 6;
	public static final int NO_FIRST_NO_NET = 7;
	public static final int NO_FIRST_HAVE_DATA = 8;

	public int state;
	
	public String msg;
	
	public List<AccountTraceBean> result;

	public List<CashBean> cashResult;

	public int type;
	
	public AccountTraceEvent(int state, List<AccountTraceBean> result, String msg){
		this.state = state;
		this.result = result;
		this.msg = msg;
		type = 1;
	}
	
	public AccountTraceEvent(int state, List<CashBean> result){
		this.state = state;
		this.cashResult = result;
		type = 2;
	}
	
	/**
	 * The activity branches on its own type field, not on this one.
	 */
	public AccountTraceEvent(int state, int type, String msg){
		this.state = state;
		this.type = type;
		this.msg = msg;
	}

	/**
	 * Leaves type at 0 and both lists null, so it suits only message states such as ERROR_MSG or
	 * LAST_PAGE.
	 */
	public AccountTraceEvent(int state, String msg){
		this.state = state;
		this.msg = msg;
	}

	
}
