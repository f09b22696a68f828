/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.sdk.app.PayTask, alipaySdk).
 * Payment is a billing service: this stand-in never pays and always answers unpaid
 * (resultStatus 4000, 订单支付失败), so the app takes its payment-failure path.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * 发起支付，返回 "resultStatus={…};memo={…};result={…}"。替身：始终未支付。
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={订单支付失败：未接入支付宝，订单未支付};result={}";
	}
}
