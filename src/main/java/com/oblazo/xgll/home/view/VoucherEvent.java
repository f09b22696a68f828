/*
 * Carries the state of a voucher list load, which is one of the constants below. It also holds the
 * loaded VoucherBean list, a message and whether the list is the first page, and its single
 * constructor sets all four fields.
 */
package com.oblazo.xgll.home.view;

import com.oblazo.xgll.home.model.entity.VoucherBean;

import java.util.List;

public class VoucherEvent {
	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int LastPage = 5;
	public int state;
	public List<VoucherBean> list;
	public String msg;
	public boolean isFirstPage;
	public VoucherEvent(int state, List<VoucherBean> list, String msg,
			boolean isFirstPage)
	{
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
}
