/*
 * Carries the outcome of one exchange-record request: a state code, the records received, an
 * optional message, and whether the request was for the first page. ExchangeRecorderActivity uses
 * that last flag to decide whether a failure should show the empty no-result state.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.recomm.model.entity.ExchangeRecorder;

import java.util.List;

/**
 * Description: 积分兑换记录事件Event
 */
public class ExchangeRecorderEvent {
    public final static int ObtainOk = 1;
    public final static int ListLoading = 2;
    public final static int ObtainError = 3;
    public final static int NoNet = 4;
    public int state;
    public List<ExchangeRecorder> list;
    public String msg;
    public boolean isFirstPage;

    public ExchangeRecorderEvent(int state, List<ExchangeRecorder> list, String msg, boolean isFirstPage) {
        this.state = state;
        this.list = list;
        this.msg = msg;
        this.isFirstPage = isFirstPage;
    }
}
