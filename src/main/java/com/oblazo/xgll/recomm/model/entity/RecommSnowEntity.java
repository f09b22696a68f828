/*
 * Holds one RecommSnowEntity record entirely as String fields, including ids, with a getter and
 * setter per field and a toString that prints all 18 of them.
 */
package com.oblazo.xgll.recomm.model.entity;

public class RecommSnowEntity {

	/**
	 * Every field starts null, and none is checked or converted, so a caller needing a number must
	 * parse the text itself; a null or non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String publishState;
	private String userphoto;
	private String ttpTitle;
	/**
	 * isDelete is text rather than a boolean, so callers must compare its string value.
	 */
	private String isDelete;
	private String travelName;
	private String stId;
	private String citysName;
	/**
	 * cityId and source are Strings here but ints in Travels, so copying between the two types
	 * needs explicit conversion.
	 */
	private String cityId;
	private String source;
	/**
	 * collectionCount is declared with this first group of fields, but toString prints it last,
	 * after username.
	 */
	private String collectionCount;

	public String getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getPublishState() {
		return publishState;
	}

	public void setPublishState(String publishState) {
		this.publishState = publishState;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

	public String getTtpTitle() {
		return ttpTitle;
	}

	public void setTtpTitle(String ttpTitle) {
		this.ttpTitle = ttpTitle;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getStId() {
		return stId;
	}

	public void setStId(String stId) {
		this.stId = stId;
	}

	public String getCitysName() {
		return citysName;
	}

	public void setCitysName(String citysName) {
		this.citysName = citysName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getPariseNam() {
		return pariseNam;
	}

	public void setPariseNam(String pariseNam) {
		this.pariseNam = pariseNam;
	}

	public String getDispSn() {
		return dispSn;
	}

	public void setDispSn(String dispSn) {
		this.dispSn = dispSn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * These eight fields are declared after the accessors; that position has no effect, and
	 * toString still prints them in the middle of its output.
	 */
	private String photos;
	private String content;
	private String createBy;
	/**
	 * createTime is a String here, while Travels keeps it as a long, so the two types cannot share
	 * the value without conversion.
	 */
	private String createTime;
	private String travelId;
	private String pariseNam;
	private String dispSn;
	private String username;

	/**
	 * Plain concatenation, so a null field appears as the text null instead of throwing.
	 */
	@Override
	public String toString() {
		return "RecommSnowEntity [publishState=" + publishState
				+ ", userphoto=" + userphoto + ", ttpTitle=" + ttpTitle
				+ ", isDelete=" + isDelete + ", travelName=" + travelName
				+ ", stId=" + stId + ", citysName=" + citysName + ", cityId="
				+ cityId + ", source=" + source + ", photos=" + photos
				+ ", content=" + content + ", createBy=" + createBy
				+ ", createTime=" + createTime + ", travelId=" + travelId
				+ ", pariseNam=" + pariseNam + ", dispSn=" + dispSn
				+ ", username=" + username + ", collectionCount="
				+ collectionCount + "]";
	}

}
