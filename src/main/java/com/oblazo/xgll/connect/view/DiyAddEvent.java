/*
 * Result of a friend-add request, posted on the event bus to DiyConnectActivity. That activity
 * switches on mState, one of the four codes below, opens details with mResult and toasts msg.
 */
package com.oblazo.xgll.connect.view;

import com.oblazo.xgll.connect.model.entity.ConnectBean;

public class DiyAddEvent {
    /**
     * 请求失败，网络错误
     */
    public static final int NET_STATE_ERROR = 1;

    /**
     * 要添加的好友已经注册
     */
    public static final int ADD_OK_RE = 2;
    /**
     * 要添加的好友没有注册
     */
    public static final int ADD_OK_NO_RE = 3;
    /**
     * 服务器返回错误信息
     */
    public static final int MSG_ERROR = 4;

    public int mState;
    /**
     * 服务器返回错误信息
     */
    public String msg;
    public ConnectBean mResult;


    public DiyAddEvent(int state, ConnectBean result, String msg) {
        this.mState = state;
        this.mResult = result;
        this.msg = msg;
    }
}
