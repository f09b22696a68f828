/*
 * Carries the outcome of a product-list request over the event bus: state is one of the codes
 * below, with the goods, a message, and whether the request was for the first page.
 */
package com.oblazo.xgll.recomm.view;

import com.oblazo.xgll.good.model.entity.Good;

import java.util.List;

public class FeatureProductEvent {

    public final static int NetError = 1;
    public final static int GoodDataOk = 3;
    public final static int GoodDataFail = 4;
    public final static int Refreshing=11;
    public int state;
    public List<Good> mGoodList;
    public String msg;
    public boolean isFirstPage;

    public FeatureProductEvent(int state, List<Good> mGoodList,String msg,boolean isFirstPage) {
        this.state = state;
        this.mGoodList= mGoodList;
        this.msg=msg;
        this.isFirstPage=isFirstPage;
    }
}
