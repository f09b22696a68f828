/*
 * Carries one order-submission outcome: state holds one of the codes below and the other fields
 * carry that outcome's payload.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.home.model.entity.VoucherBean;

import java.util.List;

public class SubOrderEvent {
	public static final int NetError=1;
	public static final int SubOk=2;
	public static final int SubFail=3;
	public static final int OrderList=4;
	public static final int VoucherOk=5;
	public static final int VoucherNull=6;
	public static final int OrderListFail=7;
	public int state;
	public String msg;
	public List<Order> mOrderList;
	public double mPayPrice;
	public int mSplitId;
	public List<VoucherBean> mVoucherList;
	/**
	 * Stores every argument as given; fields an outcome does not use simply hold whatever the
	 * caller passed.
	 */
	public SubOrderEvent(int state,String msg,double payPrice,int splitId, List<Order> list,List<VoucherBean> voucherlist){
		this.state=state;
		this.msg=msg;
		this.mPayPrice=payPrice;
		this.mSplitId=splitId;
		this.mOrderList=list;
		this.mVoucherList=voucherlist;	
	}
	
}
