/*
 * Holds one travel entry with ids, counts, texts, a creation time, a list of TravelTag and a
 * source code, exposed through plain getters and setters that do no checks or copying.
 */
package com.oblazo.xgll.recomm.model.entity;

import java.util.List;

/**
 * No toString is declared, so printed instances show only Object's default form.
 */
public class Travels {

	/**
	 * Ids and counts are ints that default to 0, so an unset travelId, cityId or scenicId cannot
	 * be told from a real 0.
	 */
	private int travelId;
	private int scenicId;
	private String travelName;
	private String travelTitle;
	private String content;
	private int cityId;
	private String citysName;
	private String photos;
	private int shareNum;
	private int pariseNum;
	private int reviewNum;
	private int dispSn;
	private int createBy;
	/**
	 * createTime is a long while optTime is a String, so the two times are stored in different
	 * forms and must be handled differently when compared or shown.
	 */
	private long createTime;
	private int optBy;
	private String optTime;
	private String ip;
	private String remark;
	/**
	 * tagsList is null until set, and the getter returns the stored list itself, so callers that
	 * add tags change this object.
	 */
	private List<TravelTag> tagsList;
	private String userPhoto;
	/**
	 * source is an int here but a String in RecommSnowEntity, as are travelId, cityId, createBy
	 * and dispSn, so moving data between the two types needs parsing or formatting.
	 */
	private int source;

	public int getTravelId() {
		return travelId;
	}

	public void setTravelId(int travelId) {
		this.travelId = travelId;
	}

	public int getScenicId() {
		return scenicId;
	}

	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getTravelTitle() {
		return travelTitle;
	}

	public void setTravelTitle(String travelTitle) {
		this.travelTitle = travelTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCitysName() {
		return citysName;
	}

	public void setCitysName(String citysName) {
		this.citysName = citysName;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getPariseNum() {
		return pariseNum;
	}

	public void setPariseNum(int pariseNum) {
		this.pariseNum = pariseNum;
	}

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public int getDispSn() {
		return dispSn;
	}

	public void setDispSn(int dispSn) {
		this.dispSn = dispSn;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOptBy() {
		return optBy;
	}

	public void setOptBy(int optBy) {
		this.optBy = optBy;
	}

	public String getOptTime() {
		return optTime;
	}

	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<TravelTag> getTagsList() {
		return tagsList;
	}

	public void setTagsList(List<TravelTag> tagsList) {
		this.tagsList = tagsList;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

}
