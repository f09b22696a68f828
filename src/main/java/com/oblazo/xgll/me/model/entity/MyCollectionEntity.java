/*
 * Holds one collection record as plain string fields, each with a getter and a setter. There are
 * two groups of fields, split by a blank line: one about a travel post and its author, one about a
 * good and its seller. Every value, numbers and prices included, is kept as text. toString joins
 * all fields into one line for logging.
 */
package com.oblazo.xgll.me.model.entity;

public class MyCollectionEntity {

	/**
	 * Each field starts as an empty string, so a getter returns "" rather than null until a setter
	 * stores something else. Passing null to a setter does store null.
	 */
	private String userphoto = "";
	private String resourcesId = "";
	private String createTime = "";
	private String travePhotos = "";
	private String userName = "";
	private String type = "";
	private String travelTitle = "";

	private String cid = "";
	private String busiLogo = "";
	private String busiName = "";
	/**
	 * saleNum and retailPrice are strings, so a caller doing arithmetic has to parse them, and the
	 * default "" fails a numeric parse.
	 */
	private String saleNum = "";
	private String pictures = "";
	private String goodsName = "";
	private String retailPrice = "";

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getResourcesId() {
		return resourcesId;
	}

	public void setResourcesId(String resourcesId) {
		this.resourcesId = resourcesId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTravePhotos() {
		return travePhotos;
	}

	public void setTravePhotos(String travePhotos) {
		this.travePhotos = travePhotos;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTravelTitle() {
		return travelTitle;
	}

	public void setTravelTitle(String travelTitle) {
		this.travelTitle = travelTitle;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getBusiLogo() {
		return busiLogo;
	}

	public void setBusiLogo(String busiLogo) {
		this.busiLogo = busiLogo;
	}

	public String getBusiName() {
		return busiName;
	}

	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, and a field set to null prints as "null".
		return "MyCollectionEntity [userphoto=" + userphoto + ", resourcesId=" + resourcesId + ", createTime=" + createTime + ", travePhotos=" + travePhotos + ", userName=" + userName + ", type="
				+ type + ", travelTitle=" + travelTitle + ", cid=" + cid + ", busiLogo=" + busiLogo + ", busiName=" + busiName + ", saleNum=" + saleNum + ", pictures=" + pictures + ", goodsName="
				+ goodsName + ", retailPrice=" + retailPrice + "]";
	}

}
