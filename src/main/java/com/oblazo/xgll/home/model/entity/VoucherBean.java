/*
 * A user's voucher, combining server data (value, threshold, validity, shop or goods scope) with
 * two list-only fields, itemType and checked. Those two have setters so an adapter can mark header
 * rows and selection on the same objects it shows. The class is Serializable, so a voucher can be
 * passed whole between components.
 */
package com.oblazo.xgll.home.model.entity;

import java.io.Serializable;

/**
 * 用户的代金券/优惠券；itemType 和 checked 只用于列表显示
 */
public class VoucherBean implements Serializable {

	/**
	 * The ID is fixed, so a serialized voucher can still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户券ID */
	private int tuvId;
	/** 券名称 */
	private String ttName;
	/** 券类别 1普通券 2活动券 */
	private int tucType;
	/** 使用状态 */
	private int tucState;
	/** 适用范围 0店铺 1商品 */
	private int type;
	/** 来源 */
	private int source;
	/** 面值 */
	private double price;
	/** 满多少可用 */
	private double expenseMoney;
	/** 有效期开始 yyyyMMdd */
	private long beginTime;
	/** 有效期截止 yyyyMMdd，以3开头表示长期有效 */
	private long endTime;
	/** 店铺ID */
	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 店铺Logo */
	private String logo;
	/** 商品ID */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 使用此券的订单ID */
	private int orderId;
	/** 列表项类型 0标题 1普通 2活动 */
	private int itemType;
	/** 是否选中 */
	private boolean checked;

	public int getTuvId() {
		return tuvId;
	}

	public void setTuvId(int tuvId) {
		this.tuvId = tuvId;
	}

	public String getTtName() {
		return ttName;
	}

	public int getTucType() {
		return tucType;
	}

	public void setTucType(int tucType) {
		this.tucType = tucType;
	}

	public int getTucState() {
		return tucState;
	}

	public int getType() {
		return type;
	}

	public int getSource() {
		return source;
	}

	public double getPrice() {
		return price;
	}

	public double getExpenseMoney() {
		return expenseMoney;
	}

	/**
	 * Dates are plain yyyyMMdd longs, so two values of this form compare in calendar order with <
	 * and >.
	 */
	public long getBeginTime() {
		return beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getBusiId() {
		return busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public String getLogo() {
		return logo;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getOrderId() {
		return orderId;
	}

	public int getItemType() {
		return itemType;
	}

	/**
	 * Header rows and voucher rows share this class; itemType alone tells the list which layout to
	 * use.
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Selection lives on the data object, so it survives row recycling in the list.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
