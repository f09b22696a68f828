/*
 * Result of a phone-number search, posted on the event bus and handled by DiyConnectActivity.
 * mState holds one of the seven codes below, mResult holds the user for the two search-result
 * codes, and msg holds the text shown on server, network or timeout errors.
 */
package com.oblazo.xgll.connect.view;

import com.oblazo.xgll.account.model.entity.UserBean;

public class DiySearchEvent {
    /**
     * 输入的号码格式错误
     */
    public static final int PHONE_NUM_ERROR = 1;

    /**
     * 没有输入号码
     */
    public static final int NO_PHONE_NUM = 2;

    /**
     * 请求失败，网络错误
     */
    public static final int NET_STATE_ERROR = 3;
    /**
     * 搜索返回结果有用户基础信息，有头像请求地址
     */
    public static final int SEARCH_RESULT_HAVE_RE = 4;
    /**
     * 没有用户信息记录
     */
    public static final int SEARCH_RESULT_NO_RE = 5;

    /**
     * 服务器返回错误信息
     */
    public static final int MSG_ERROR = 6;
    public static final int CONNECT_TIME_OUT = 7;


    public int mState;
    /**
     * 服务器返回错误信息
     */
    public String msg;
    public UserBean mResult;


    public DiySearchEvent(int state, UserBean result, String msg) {
        this.mState = state;
        this.mResult = result;
        this.msg = msg;
    }
}
