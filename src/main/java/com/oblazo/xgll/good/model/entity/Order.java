/*
 * Order record shared by several lists. Its status is a separate orderStatus code plus the isPay,
 * isSend, isBack and isDelete ints, where 1 means yes. Address and courier data are flat strings,
 * and goodsList holds the lines. Only orderId, isBack, isDelete, goodsList and checked have
 * setters, so a screen can mark an order expired or cancelled in memory.
 */
package com.oblazo.xgll.good.model.entity;

import java.util.List;

/**
 * 订单：订单列表、订单详情、礼物和寄送记录都用它。goodsList 是订单里的商品；checked 只用于界面上的勾选。
 */
public class Order {

	/** 订单ID */
	private int orderId;
	/** 订单编号 */
	private String orderSn;
	/** 订单状态 */
	private int orderStatus;
	/** 店铺ID */
	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 店铺电话 */
	private String tel;
	/** 订单金额 */
	private double orderPrice;
	/** 优惠金额 */
	private double discPrice;
	/** 运费 */
	private double shipping;
	/** 下单时间 yyyyMMddHHmmss */
	private String createTime;
	/** 是否已支付 1是 */
	private int isPay;
	/** 是否已发货 1是 */
	private int isSend;
	/** 是否已过期 1是 */
	private int isBack;
	/** 是否已取消 1是 */
	private int isDelete;
	/** 所有者的用户ID */
	private int ownId;
	/** 1为礼物 */
	private int ownType;
	/** 备注(拒收理由) */
	private String remark;
	/** 收货人 */
	private String consignee;
	/** 收货人电话 */
	private String phone;
	/** 省 */
	private String province;
	/** 市 */
	private String city;
	/** 区 */
	private String district;
	/** 详细地址 */
	private String address;
	/** 快递公司 */
	private String companyName;
	/** 快递公司编号 */
	private String companySn;
	/** 快递单号 */
	private String sendNo;
	/** 订单里的商品 */
	private List<OrderGood> goodsList;
	/** 界面上是否勾选 */
	private boolean checked;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	/**
	 * orderStatus and the yes/no flags are stored independently; this class derives neither from
	 * the other.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public int getBusiId() {
		return busiId;
	}

	public String getBusiName() {
		return busiName;
	}

	public String getTel() {
		return tel;
	}

	/**
	 * orderPrice, discPrice and shipping are stored separately as doubles and not combined here.
	 */
	public double getOrderPrice() {
		return orderPrice;
	}

	public double getDiscPrice() {
		return discPrice;
	}

	public double getShipping() {
		return shipping;
	}

	/**
	 * 14-digit yyyyMMddHHmmss string; any parsing for display happens in the caller.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public int getIsPay() {
		return isPay;
	}

	public int getIsSend() {
		return isSend;
	}

	public int getIsBack() {
		return isBack;
	}

	/**
	 * Setting 1 marks the order expired in this object only.
	 */
	public void setIsBack(int isBack) {
		this.isBack = isBack;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public int getOwnId() {
		return ownId;
	}

	/**
	 * 1 marks a gift, with ownId identifying the owning user.
	 */
	public int getOwnType() {
		return ownType;
	}

	/**
	 * Holds the rejection reason when there is one.
	 */
	public String getRemark() {
		return remark;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanySn() {
		return companySn;
	}

	public String getSendNo() {
		return sendNo;
	}

	public List<OrderGood> getGoodsList() {
		return goodsList;
	}

	/**
	 * Keeps the caller's list reference as is.
	 */
	public void setGoodsList(List<OrderGood> goodsList) {
		this.goodsList = goodsList;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
