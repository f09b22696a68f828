/*
 * Carries a connect-detail result: state holds one of the five codes below, and msg holds any text
 * that goes with it, such as an error.
 */
package com.oblazo.xgll.connect.view;

public class ConnectDetailEvent
{
    public static final int NO_DATA = 1;// 没有数据
    public static final int HAVE_DATA = 2;// 有数据
    public static final int ERROR_MSG = 3;// 有错误信息返回
    public static final int LAST_PAGE = 4;// 没有数据了.没有下一页
    public static final int OK = 5;// 成功

    public int state;
    public String msg;

    public ConnectDetailEvent(int state, String msg)
    {
        this.state = state;
        this.msg = msg;
    }
}
