/*
 * Holder for one cart line: goods, chosen spec (tgsId and standard), package, unit price,
 * quantity, postage rules, and a check flag for the UI. Every field has a setter, so a screen can
 * assemble an instance by hand as well as receive one.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 购物车里的一件商品；直接购买时也由商品详情页拼出一个。check 只用于界面上的勾选。
 */
public class Cart {

	/** 购物车ID */
	private int cartId;
	/** 商品ID */
	private int goodsId;
	/** 商品名称 */
	private String goodsName;
	/** 商品图片 */
	private String goodsImg;
	/** 店铺ID */
	private int busiId;
	/** 店铺名称 */
	private String busiName;
	/** 规格ID */
	private int tgsId;
	/** 规格 */
	private String standard;
	/** 套餐ID */
	private int packageId;
	/** 套餐名称 */
	private String packName;
	/** 套餐价格 */
	private double packPrice;
	/** 单价 */
	private double discountPrice;
	/** 数量 */
	private int goodsAmount;
	/** 是否包邮 0不包邮 1包邮 */
	private int isFreepost;
	/** 邮费 */
	private double postPrice;
	/** 免邮金额 */
	private double nopostPrice;
	/** 界面上是否勾选 */
	private boolean check;

	public int getCartId() {
		return cartId;
	}

	public void setCartId(int cartId) {
		this.cartId = cartId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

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

	public int getTgsId() {
		return tgsId;
	}

	public void setTgsId(int tgsId) {
		this.tgsId = tgsId;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	/**
	 * packName has a setter but no matching getter in this class.
	 */
	public void setPackName(String packName) {
		this.packName = packName;
	}

	/**
	 * Price of the chosen package, kept separately from discountPrice; both are doubles.
	 */
	public double getPackPrice() {
		return packPrice;
	}

	public void setPackPrice(double packPrice) {
		this.packPrice = packPrice;
	}

	/**
	 * Unit price only; no line total is computed in this class.
	 */
	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getGoodsAmount() {
		return goodsAmount;
	}

	/**
	 * No bounds are enforced, so a zero or negative quantity is stored as given.
	 */
	public void setGoodsAmount(int goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	/**
	 * 0 means postage is charged and 1 means free; other values are stored without validation.
	 */
	public int getIsFreepost() {
		return isFreepost;
	}

	public void setIsFreepost(int isFreepost) {
		this.isFreepost = isFreepost;
	}

	public double getPostPrice() {
		return postPrice;
	}

	public void setPostPrice(double postPrice) {
		this.postPrice = postPrice;
	}

	/**
	 * This class only stores the threshold; nothing here compares it to an order amount.
	 */
	public double getNopostPrice() {
		return nopostPrice;
	}

	public void setNopostPrice(double nopostPrice) {
		this.nopostPrice = nopostPrice;
	}

	public boolean isCheck() {
		return check;
	}

	/**
	 * Toggling this changes no other field.
	 */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
