/*
 * Carries the result of a product-related request to EventBus subscribers. state picks the case,
 * msg holds text for the user, and the product or list fields are filled only when the request
 * returns data.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Good;

import java.util.List;

public class GoodInfoEvent {
    /**
     * Result codes for state. GoodDetailActivity reacts only to NetError, AddCartOk, AddCartFail
     * and CollectOK.
     */
    public final static int NetError = 1;
    public final static int GoodDataOk = 2;
    public final static int DataNull = 3;
    public final static int AddCartOk = 4;
    public final static int AddCartFail = 5;
    public final static int LikeGoodOk = 6;
    public final static int PayNowOk = 7;
    public final static int PayNowFail = 8;
    public final static int CollectOK = 9;
    public final static int GoodIsCollect = 10;

    public int state;
    public String msg;
    public Good mGood;
    public List<Good> mGoodList;

    public GoodInfoEvent(int state, Good good, String msg, List<Good> goodList) {
        this.state = state;
        this.mGood = good;
        this.msg = msg;
        this.mGoodList = goodList;
    }

    /**
     * Message-only form, which leaves mGood and mGoodList null.
     */
    public GoodInfoEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
