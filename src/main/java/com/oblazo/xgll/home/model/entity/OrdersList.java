/*
 * Groups one shop's goods within an order, with the shop's id, name and logo and the order id.
 * getGoodsList and getGoods return the same field, and setGoodsList replaces it.
 */
package com.oblazo.xgll.home.model.entity;

import java.util.List;

public class OrdersList {

	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 商品集合 */
	private List<GoodsList> goods;
	/** Logo */
	private String logo;
	private int orderId;

	public int getBusiId() {
		return busiId;
	}

	public void setBusiId(int busiId) {
		this.busiId = busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}

	/**
	 * Returns the stored reference without copying, so changes made through it show in getGoods
	 * too.
	 */
	public List<GoodsList> getGoodsList() {
		return goods;
	}

	public void setGoodsList(List<GoodsList> goodsList) {
		this.goods = goodsList;
	}

	public List<GoodsList> getGoods() {
		return goods;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

}
