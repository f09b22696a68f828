/*
 * Plain holder for one postcard as a whole: sender and recipient, title and text, template and
 * photo layout, video and audio, state, postmark, location, company and attached orders. Each
 * private field has a getter and setter that store and return the value with no checks. The
 * template fields share their names with DefaultCard, while the card's own fields use tup prefixes
 * where DefaultCard uses postcatd.
 */
package com.oblazo.xgll.card.model.entity;

import com.oblazo.xgll.good.model.entity.Order;

import java.util.List;

public class PostCard {
	private int fromId;       //源用户id
	private String fromName;      //源用户名字
	private String fromPhoto;  //源用户头像
	private int toId;         //目标用户id
	/**
	 * toName is the only field with an initializer, so it reads as an empty string rather than
	 * null until a setter changes it; that holds only while nothing passes null to setToName.
	 */
	private String toName = "";       //目标用户名字
	private String toPhoto;   //目标用户头像
	
	private int tupId;             //明信id
	private String tupTiltle;      //明信标题 
	private String tupContent;     //明信内容
	
	private String usePhotos;      //多张图片组合(仅供查询)
	private String cityName;       //城市名称(仅供查询)
	
	private int formworkId;        //模板id
	private String formworkName;   //模板名称(仅供查询)
	private String formworkPhoto;  //模板中的照片放置于哪一张组合上
	/**
	 * Nothing here checks that combinPhoto and tpmPhoto describe the same photos in the same
	 * order; keeping them in step is up to the code that fills this object.
	 */
	private String combinPhoto;    //模板对应的图片ID集合组成--- 照片ID组成,保证照片位置顺序
	
	
	private int tpmId;
	private String tpmPhoto;       //模板对应的图片路径集合组成
	
	private String tupVideo;       //视频路径(仅供查询)
	private String tupAudio;       //语音路径(仅供查询)
	/**
	 * 0 is both the default and a possible value, so it does not by itself mark an absent video.
	 */
	private int tupVideoLength;   //视频时长(仅供查询)
	
	private int tupState;           //状态
	private int tupType;           //明信片类型
	
	private String toPhone;         //收件人手机
	
	
	/**
	 * createTime is a long with no unit given here; it reads 0 until set.
	 */
	private long createTime;       //创建时间
	
	/**
	 * giftCount has no lower bound enforced; negative values are stored as given.
	 */
	private int giftCount;
	
	private int postmarkType;      //邮戳类型
	private String remark;         //备注
	/**
	 * With the getter named isCheck and the setter setCheck, JavaBeans-style tools expose this
	 * flag as a property named check.
	 */
	private boolean isCheck;
	
	/**
	 * setOrderList stores the caller's list itself, so later changes to that list show through
	 * getOrderList; the field stays null until set.
	 */
	private List<Order> orderList; //订单信息
	private int createBy;          //创建人id
	
	private String postmarkName;
	/**
	 * Coordinates default to 0.0, a valid point, so an unset location cannot be told apart from
	 * one placed there.
	 */
	private double longitude;
	private double latitude;
	
	/**
	 * companyId, like the other int ids here, reads 0 until set.
	 */
	private int companyId;
	
	public int getTupId() {
		return tupId;
	}
	public void setTupId(int tupId) {
		this.tupId = tupId;
	}
	public String getTupTiltle() {
		return tupTiltle;
	}
	public void setTupTiltle(String tupTiltle) {
		this.tupTiltle = tupTiltle;
	}
	public String getTupContent() {
		return tupContent;
	}
	public void setTupContent(String tupContent) {
		this.tupContent = tupContent;
	}
	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getFromPhoto() {
		return fromPhoto;
	}
	public void setFromPhoto(String fromPhoto) {
		this.fromPhoto = fromPhoto;
	}
	public int getToId() {
		return toId;
	}
	public void setToId(int toId) {
		this.toId = toId;
	}
	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}
	public String getToPhoto() {
		return toPhoto;
	}
	public void setToPhoto(String toPhoto) {
		this.toPhoto = toPhoto;
	}
	public String getUsePhotos() {
		return usePhotos;
	}
	public void setUsePhotos(String usePhotos) {
		this.usePhotos = usePhotos;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getFormworkId() {
		return formworkId;
	}
	public void setFormworkId(int formworkId) {
		this.formworkId = formworkId;
	}
	public String getFormworkPhoto() {
		return formworkPhoto;
	}
	public void setFormworkPhoto(String formworkPhoto) {
		this.formworkPhoto = formworkPhoto;
	}
	public String getCombinPhoto() {
		return combinPhoto;
	}
	public void setCombinPhoto(String combinPhoto) {
		this.combinPhoto = combinPhoto;
	}
	public int getTpmId() {
		return tpmId;
	}
	public void setTpmId(int tpmId) {
		this.tpmId = tpmId;
	}
	public String getTpmPhoto() {
		return tpmPhoto;
	}
	public void setTpmPhoto(String tpmPhoto) {
		this.tpmPhoto = tpmPhoto;
	}
	public String getTupVideo() {
		return tupVideo;
	}
	public void setTupVideo(String tupVideo) {
		this.tupVideo = tupVideo;
	}
	public String getTupAudio() {
		return tupAudio;
	}
	public void setTupAudio(String tupAudio) {
		this.tupAudio = tupAudio;
	}
	public int getTupState() {
		return tupState;
	}
	public void setTupState(int tupState) {
		this.tupState = tupState;
	}
	public int getTupType() {
		return tupType;
	}
	public void setTupType(int tupType) {
		this.tupType = tupType;
	}
	public String getFormworkName() {
		return formworkName;
	}
	public void setFormworkName(String formworkName) {
		this.formworkName = formworkName;
	}
	public String getToPhone() {
		return toPhone;
	}
	public void setToPhone(String toPhone) {
		this.toPhone = toPhone;
	}
	public int getTupVideoLength() {
		return tupVideoLength;
	}
	public void setTupVideoLength(int tupVideoLength) {
		this.tupVideoLength = tupVideoLength;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getGiftCount() {
		return giftCount;
	}
	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}
	public int getPostmarkType() {
		return postmarkType;
	}
	public void setPostmarkType(int postmarkType) {
		this.postmarkType = postmarkType;
	}
	public List<Order> getOrderList() {
		return orderList;
	}
	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}
	public int getCreateBy() {
		return createBy;
	}
	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	public String getPostmarkName() {
		return postmarkName;
	}
	public void setPostmarkName(String postmarkName) {
		this.postmarkName = postmarkName;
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
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
