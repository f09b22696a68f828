/*
 * Carries company-fetch and coupon-claim results to the activity, with state picking the case.
 * company comes from the second constructor, msg from the others, and position only from the
 * three-argument one; unset fields keep Java defaults.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.card.model.entity.Company;

/** 合作企业 事件
 */
public class CooperativeEnterpriseEvent{
	public static final int ObtainOk = 1;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int ObtainCouponOk = 5;
	public static final int ObtainCouponFail = 6;

	public int state;
	public Company company;
	public String msg;
	public int position;
	
	public CooperativeEnterpriseEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

	public CooperativeEnterpriseEvent(int state, Company company) {
		this.state = state;
		this.company = company;
	}

	public CooperativeEnterpriseEvent(int state, String msg,int position) {
		this.state = state;
		this.msg = msg;
		this.position = position;
	}
}
