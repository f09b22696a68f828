/*
 * Groups cart lines by shop: shopId and shopName head a list of Cart items, and checked marks the
 * whole group in the UI.
 */
package com.oblazo.xgll.good.model.entity;

import java.util.List;

/**
 * 购物车里同一店铺的商品
 */
public class CartListEntity {

	/** 店铺ID */
	private int shopId;
	/** 店铺名称 */
	private String shopName;
	/** 商品 */
	private List<Cart> cartList;
	/** 界面上是否勾选 */
	private boolean checked;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<Cart> getCartList() {
		return cartList;
	}

	/**
	 * Stores the caller's list reference as is, so later changes made through that list show up
	 * here.
	 */
	public void setCartList(List<Cart> cartList) {
		this.cartList = cartList;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Does not change the check flags of the contained Cart items; keeping the two in step is up
	 * to the caller.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
