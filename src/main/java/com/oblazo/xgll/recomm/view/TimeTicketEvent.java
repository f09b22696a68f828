/*
 * Carries one result for TimeTicketActivity. state holds one of the constants below and selects
 * the case in onEventMainThread, while the other fields carry that case's payload.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.TimeTicket;

import java.util.List;

public class TimeTicketEvent {

    // 获取抢券列表成功
    public static final int ObtainOk = 1;
    // 获取抢券列表失败
    public static final int ObtainError = 3;
    // 列表加载中
    public static final int ListLoading = 2;
    // 没有网络
    public static final int NoNet = 4;

    // 获取抢券及活动说明成功
    public static final int GetActivityExplainOk = 5;
    // 获取抢券及活动说明失败
    public static final int GetActivityExplainFail = 6;

    // 抢券失败
    public static final int GrabTicketFail = 7;
    // 抢券成功
    public static final int GrabTicketOk = 8;

    public int state;
    public List<TimeTicket> list;
    public String msg;
    public boolean isFirstPage;
    public int position;
    
    /**
     * Used for list results. Fields that a constructor doesn't set keep Java defaults: a null
     * list, false for isFirstPage and 0 for position.
     */
    public TimeTicketEvent(int state, List<TimeTicket> list, String msg, boolean isFirstPage) {
        this.state = state;
        this.list = list;
        this.msg = msg;
        this.isFirstPage = isFirstPage;
    }

    public TimeTicketEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
    
    /**
     * Used for grab results, where position is the adapter row that updateTicketCount decrements.
     */
    public TimeTicketEvent(int state, String msg, int position) {
        this.state = state;
        this.msg = msg;
        this.position = position;
    }
}
