package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.TimeTicket;

import java.util.List;

/**
 * Carries every state of the sign-in screen. Only the fields set by the chosen constructor are
 * meaningful; the rest stay 0, false or null.
 */
public class SignInEvent {
	public static final int ObtainOk = 1;// 获取折扣券信息成功
	public static final int ListLoading = 2;// 开始刷新
	public static final int ObtainError = 3;// 获取折扣券信息失败
	public static final int NoNet = 4;// 网络不给力
	public static final int Signed = 5;// 已经签到
	public static final int SignInOk = 6; // 签到成功
	public static final int Unsigned = 7; // 未签到
	public static final int ExchangeOk = 8; // 折扣券兑换成功
	/**
	 * The activity switches on these codes, so each must stay distinct.
	 */
	public static final int OperateError = 11;// 兑换折扣券或签到失败
	//事件状态
	public int state;
	public String msg;
	//是否是首页
	public boolean isFirstPage;
	//数据集合
	public List<com.oblazo.xgll.recomm.model.entity.TimeTicket> list;
	//当前选定的位置
	public int position;
	//今日积分
	public int todayPoint;
	//我的积分
	public int myPoint;
	/**
	 * 构造
	 * @param state
	 * @param msg
	 */
	public SignInEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
	/**
	 * Used for ObtainOk and ObtainError. isFirstPage decides whether the list is replaced or
	 * appended.
	 */
	public SignInEvent(int state, List<TimeTicket> list,String msg,boolean isFirstPage) {
		this.state = state;
		this.list = list;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
	/**
	 * 构造
	 * @param state
	 * @param msg
	 * @param position
	 */
	public SignInEvent(int state, String msg,int position) {
		this.state = state;
		this.msg = msg;
		this.position = position;
	}
	/**
	 * 构造
	 * @param state
	 * @param todayPoint
	 */
	public SignInEvent(int state, int todayPoint) {
		this.state = state;
		this.todayPoint = todayPoint;
	}
	/**
	 * 构造
	 * @param state
	 * @param todayPoint
	 * @param myPoint
	 */
	public SignInEvent(int state,int todayPoint, int myPoint) {
		this.state = state;
		this.todayPoint = todayPoint;
		this.myPoint = myPoint;
	}
	/**
	 * 构造
	 * @param state
	 * @param position
	 * @param todayPoint
	 * @param myPoint
	 */
	public SignInEvent(int state,int position,int todayPoint, int myPoint) {
		this.state = state;
		this.position = position;
		this.todayPoint = todayPoint;
		this.myPoint = myPoint;
	}
}
