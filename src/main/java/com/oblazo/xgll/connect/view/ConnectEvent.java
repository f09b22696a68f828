/*
 * Carries a contact-list result: a state code from these constants, the ConnectBean list, and a
 * message. The constructor takes state, list and msg in that order.
 */
package com.oblazo.xgll.connect.view;

import com.oblazo.xgll.connect.model.entity.ConnectBean;

import java.util.List;

public class ConnectEvent
{
	// 通讯录是否有数据
    public static final int NO_DATA = 1;
    public static final int HAVE_DATA = 2;

    public static final int ERROR_MSG = 3;
    public static final int OK = 4;

    
    public static final int NO_NET = 5;
    
    public int state;
    public String msg;
    public List<ConnectBean> list;

    public ConnectEvent(int state, List<ConnectBean> list, String msg)
    {
        this.state = state;
        this.list = list;
        this.msg = msg;
    }
}
