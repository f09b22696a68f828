/*
 * Carries the outcome of a cart request: a state code from the constants below, an optional list
 * of cart entries and a message.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Cart;

import java.util.List;

public class CartEvent {

    public static final int NetError = 1;

    public static final int CartDataOk = 2;

    public static final int DataNull = 3;

    public static final int LastPage = 4;

    public static final int NumOk = 5;

    public static final int NumFail = 6;

    public static final int DeleteOk = 7;

    public static final int DeleteFail = 8;

    /**
     * One of the constants above, from NetError through DeleteFail.
     */
    public int state;

    public List<Cart> mCart;

    public String msg;

    public CartEvent(int state, List<Cart> cart, String msg) {
        this.state = state;
        this.mCart = cart;
        this.msg = msg;
    }

}
