/*
 * A plain holder for one place entry as the place list delivers it, with every value kept as a
 * String and a getter and setter per field. StoryPlaceActivity reads only getAddress from it, both
 * to fill its input box and as the value it returns for a chosen row.
 */
package com.oblazo.xgll.global.entity;

public class StoryPlaceEntity {

	private String scenicName;// 名称，
	private String address;// 地址，
	private String districtName;// 区域名称，
	private String scenicId; // 景点id，
	private String scenicSn;// 景点编号，
	/**
	 * Latitude and longitude are kept as text; nothing here parses them or checks their range,
	 * unlike the double coordinates the activity keeps.
	 */
	private String latitude;// 纬度，
	/**
	 * citysName and cityName are separate fields with their own accessors; setting one never
	 * changes the other.
	 */
	private String citysName;// 城市名称，
	private String cityId;// 所属城市id，
	private String photos;// 景区图片
	/**
	 * Counts such as this and goodsNum are strings, so any numeric use must parse them and deal
	 * with null or non-numeric text.
	 */
	private String travelNum;// 与该同行人数
	private String scenicLevel;// 等级，
	private String createBy;// 创建人，
	private String cityName;// 城市名称，
	private String createTime;// 创建时间，
	/**
	 * Despite the name, this holds the description text, not the address, which is in address.
	 */
	private String place;// 描述，
	private String provinceName;// 所属省 份，
	private String goodsNum;// 关联商品数量，
	private String longitude;// 经度，

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	public String getScenicSn() {
		return scenicSn;
	}

	public void setScenicSn(String scenicSn) {
		this.scenicSn = scenicSn;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getTravelNum() {
		return travelNum;
	}

	public void setTravelNum(String travelNum) {
		this.travelNum = travelNum;
	}

	public String getScenicLevel() {
		return scenicLevel;
	}

	public void setScenicLevel(String scenicLevel) {
		this.scenicLevel = scenicLevel;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Joins every field in declaration order; a field never set prints as the text "null" rather
	 * than failing.
	 */
	@Override
	public String toString() {
		return "StoryPlaceEntity [scenicName=" + scenicName + ", address="
				+ address + ", districtName=" + districtName + ", scenicId="
				+ scenicId + ", scenicSn=" + scenicSn + ", latitude="
				+ latitude + ", citysName=" + citysName + ", cityId=" + cityId
				+ ", photos=" + photos + ", travelNum=" + travelNum
				+ ", scenicLevel=" + scenicLevel + ", createBy=" + createBy
				+ ", cityName=" + cityName + ", createTime=" + createTime
				+ ", place=" + place + ", provinceName=" + provinceName
				+ ", goodsNum=" + goodsNum + ", longitude=" + longitude + "]";
	}

}
