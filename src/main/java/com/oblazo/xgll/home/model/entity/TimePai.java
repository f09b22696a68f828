/*
 * Holds one post with its author, place, text, photos, postmark, layout type, linked travel,
 * counts, reviews, linked goods, video and coordinates. Most accessors store and return values
 * unchanged. getUserPhoto alone turns a null or empty photo into "" and saves that back, so it
 * never returns null. toString reads the fields directly.
 */
package com.oblazo.xgll.home.model.entity;

import android.text.TextUtils;

import java.util.List;

public class TimePai {

	private int ttpId;
	/** 用户ID */
	private int userId;
	/** 用户所在城市名称 */
	private String cityName;
	/** 用户名称 */
	private String userName;
	/** 用户头像 */
	private String userPhoto;
	/** 标题 */
	private String ttpTitle;
	/** 摄友说 */
	private String content;
	/** 图片路径 */
	private String photos;
	/** 图片描述 */
	private String photoContents;
	/** 邮戳 */
	private String postmark;
	/** 邮戳样式 */
	private String tpmPhoto;
	/** 排版样式 */
	private int type;
	/** 时光小记Id */
	private int travelId;
	/** 状态 */
	private int state;
	/** 点赞数 */
	private int pariseNum;
	/** 评论数 */
	private int reviewNum;
	private long createTime;
	private List<TimePaiComment> reviewList;
	/**
	 * One String, not split into ids by this class.
	 */
	private String goodIds;
	/** 视频路径 */
	private String videoPath;
	/** 视频时长 */
	private int videoLength;
	/** 坐标 */
	private double longitude;
	private double latitude;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUserPhoto() {
		// TextUtils.isEmpty treats null and "" alike, e.g. a null photo becomes "" here and stays
		// "" in the field afterwards.
		if (TextUtils.isEmpty(userPhoto)) {
			userPhoto = "";
		}
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getTtpTitle() {
		return ttpTitle;
	}

	public void setTtpTitle(String ttpTitle) {
		this.ttpTitle = ttpTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTravelId() {
		return travelId;
	}

	public void setTravelId(int travelId) {
		this.travelId = travelId;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getGoodIds() {
		return goodIds;
	}

	public void setGoodIds(String goodIds) {
		this.goodIds = goodIds;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getPhotoContents() {
		return photoContents;
	}

	public void setPhotoContents(String photoContents) {
		this.photoContents = photoContents;
	}

	public int getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

	public int getTtpId() {
		return ttpId;
	}

	public void setTtpId(int ttpId) {
		this.ttpId = ttpId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Returns the stored list as is, null if it was never set.
	 */
	public List<TimePaiComment> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<TimePaiComment> reviewList) {
		this.reviewList = reviewList;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getTpmPhoto() {
		return tpmPhoto;
	}

	public void setTpmPhoto(String tpmPhoto) {
		this.tpmPhoto = tpmPhoto;
	}

	public String getPostmark() {
		return postmark;
	}

	public void setPostmark(String postmark) {
		this.postmark = postmark;
	}

	@Override
	public String toString() {
		// Reads userPhoto directly, so before getUserPhoto has been called this may print null
		// rather than "".
		return "TimePai [ttpId=" + ttpId + ", userId=" + userId + ", cityName="
				+ cityName + ", userName=" + userName + ", userPhoto="
				+ userPhoto + ", ttpTitle=" + ttpTitle + ", content=" + content
				+ ", photos=" + photos + ", photoContents=" + photoContents
				+ ", postmark=" + postmark + ", tpmPhoto=" + tpmPhoto
				+ ", type=" + type + ", travelId=" + travelId + ", state="
				+ state + ", pariseNum=" + pariseNum + ", reviewNum="
				+ reviewNum + ", createTime=" + createTime + ", reviewList="
				+ reviewList + ", goodIds=" + goodIds + ", videoPath="
				+ videoPath + ", videoLength=" + videoLength + ", longitude="
				+ longitude + ", latitude=" + latitude + "]";
	}

}
