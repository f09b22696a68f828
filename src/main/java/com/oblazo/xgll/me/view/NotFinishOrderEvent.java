/*
 * A message posted on the event bus to report list loading and order operations to the fragment.
 * state holds one of the constants and decides which other fields the receiver reads.
 */
package com.oblazo.xgll.me.view;

import com.oblazo.xgll.me.model.entity.NotFinishOrder;

import java.util.List;

public class NotFinishOrderEvent {
    public static final int ObtainOk = 1;
    public static final int ListLoading = 2;
    public static final int ObtainError = 3;
    public static final int NoNet = 4;
    public static final int OperateError = 5;
    public static final int OperateOk = 6;
    public int state;
    public List<NotFinishOrder> list;
    public String msg;
    public boolean isFirstPage;


    public NotFinishOrderEvent(int state, List<NotFinishOrder> list, String msg, boolean isFirstPage) {
        this.state = state;
        this.list = list;
        this.msg = msg;
        this.isFirstPage = isFirstPage;
    }

    /**
     * Used for states that carry no data, so list stays null and isFirstPage stays false.
     */
    public NotFinishOrderEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

}
