/*
 * Holds a state code from the listed constants plus either a message or an unread count; each
 * constructor fills only one of them, so count stays 0 or msg stays null.
 */
package com.oblazo.xgll.home.view;

public class HomeTopEvent
{
	// 网络错误
	public static final int NET_ERROR = 1;
	// 坐标定位失败
	public static final int LOCATION_ERROR = 2;
	// 坐标定位成功
	public static final int LOCATION_OK = 3;
	// 获取未读消息数目成功
	public static final int GET_MESSAGE_OK = 4;
	// 获取未读消息数目失败
	public static final int GET_ERROR = 5;
	// 获取动态成功
	public static final int GET_DYNAMIC_OK = 6;
	public int state;
	public String msg;
	public int count;
	public HomeTopEvent(int state, String msg){
		this.state = state;
		this.msg = msg;
	}
	// 获取未读消息后
	public HomeTopEvent(int state, int count){
		this.state = state;
		this.count = count;
	}
}
