/*
 * Carries the results of shop and goods requests over the event bus, with state picking the case.
 * Each constructor fills only its own fields and leaves the others null or false, so list, shop
 * and isFirstPage are valid only for the states that set them.
 */
package com.oblazo.xgll.good.view;

import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.model.entity.Shop;

import java.util.List;

//商铺页面的数据事件
public class ShopEvent {
	public static final int ObtainOk = 1;
	public static final int ListLoading = 2;
	public static final int ObtainError = 3;
	public static final int NoNet = 4;
	public static final int ShopDataOk = 5;
	public static final int ShopDataNull = 6;

	public int state;
	public String msg;
	public List<Good> list;
	public Shop shop;
	public boolean isFirstPage;

	public ShopEvent(int state, List<Good> list, String msg, boolean isFirstPage) {
		this.state = state;
		this.msg = msg;
		this.list = list;
		this.isFirstPage = isFirstPage;
	}

	public ShopEvent(int state, Shop shop) {
		this.state = state;
		this.shop = shop;
	}

	public ShopEvent(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}
}
