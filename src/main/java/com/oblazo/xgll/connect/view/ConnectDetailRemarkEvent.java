/*
 * Carries the result of a remark update; on OK the detail screen splits msg at its first comma
 * into a toast text and the new remark.
 */
package com.oblazo.xgll.connect.view;

public class ConnectDetailRemarkEvent
{
    public static final int NO_CHECKED_DATA = 1;     //没被检查过的数据
    public static final int HAVE_DATA = 2;     //有数据
    public static final int MSG_ERROR = 3;     //有错误信息返回
    public static final int LAST_PAGE = 4;     //没有数据了.没有下一页
    public static final int OK = 5;     //成功
    

    public int state;
    public String msg;

    public ConnectDetailRemarkEvent(int state, String msg)
    {
        this.state = state;
        this.msg = msg;
    }
}
