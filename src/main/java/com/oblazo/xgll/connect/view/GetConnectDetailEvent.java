/*
 * Event carrying the result of fetching connection details: a state code (ERROR_MSG or OK), a
 * message, and the ConnectBean when one is supplied.
 */
package com.oblazo.xgll.connect.view;

import com.oblazo.xgll.connect.model.entity.ConnectBean;

public class GetConnectDetailEvent {
	public static final int ERROR_MSG = 2;
	public static final int OK = 3;
	
	public ConnectBean cb;
	public int state;
	public String msg;
	

	public GetConnectDetailEvent(int state, String msg){
		this.state = state;
		this.msg = msg;
	}
	public GetConnectDetailEvent(int state,ConnectBean cb, String msg){
		this.state = state;
		this.cb = cb;
		this.msg = msg;
	}
}
