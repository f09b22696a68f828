package com.oblazo.xgll.card.model.entity;

/**
 * Plain holder for a postcard's template, photo, media, author and state values, made of private
 * fields with a getter and setter each and no checks or derived values. It carries no table or
 * column annotations, unlike Model and Picture.
 */
public class DefaultCard {
	//主体照片相关
	private String usePhotos;//多张图片组合(仅供查询)
	private int formworkType;//模板类型
	private int formworkId;//模板id
	private String formworkPhoto;//模板中的照片放置于哪一张组合上
	/**
	 * Nothing in this class checks that combinPhoto's IDs and tpmPhoto's paths match in length or
	 * order; keeping them in step is left to the code that sets them.
	 */
	private String combinPhoto;//模板对应的图片ID集合组成--- 照片ID组成,保证照片位置顺序
	private String tpmPhoto;    //模板对应的图片路径集合组成 示例:p1,p2,p3,p4,p5,p6...
	private int tpmId;   //图片分类id
	
	/**
	 * Video and audio are held as path strings; nothing here checks that the files exist, unlike
	 * the decode check PictureModel applies to Picture paths.
	 */
	private String postcatdVideo;//视频路径（仅供查询）
	private String postcatdAudio;//语音路径（仅供查询）
	
	/**
	 * No field has an initializer, so unset ints and longs read as 0, unset strings as null and
	 * isCheck as false.
	 */
	private int createBy;//创建人id
	private long createTime;//创建时间
	private int optBy;//操作人id
	private long optTime;//操作时间
	private String remark;//备注
	private String ip;//IP  
	private int postcatdId;  //明信片id
	private String postcatdNumber;  //订单编号 (仅供查询)
	private String postcatdTiltle;  //明信片标题
	private String postcatdContent;  //明信片内容
	private int postcatdState;  //状态
	/**
	 * With the getter named isCheck and the setter setCheck, JavaBeans-style tools see this flag
	 * as a property called check.
	 */
	private boolean isCheck;//是否被选中
	
	/**
	 * Setters store values as given, with no trimming, range checks or null handling.
	 */
	public int getPostcatdId() {
		return postcatdId;
	}
	public void setPostcatdId(int postcatdId) {
		this.postcatdId = postcatdId;
	}
	public String getPostcatdNumber() {
		return postcatdNumber;
	}
	public void setPostcatdNumber(String postcatdNumber) {
		this.postcatdNumber = postcatdNumber;
	}
	public String getPostcatdTiltle() {
		return postcatdTiltle;
	}
	public void setPostcatdTiltle(String postcatdTiltle) {
		this.postcatdTiltle = postcatdTiltle;
	}
	public String getPostcatdContent() {
		return postcatdContent;
	}
	public void setPostcatdContent(String postcatdContent) {
		this.postcatdContent = postcatdContent;
	}


	public String getUsePhotos() {
		return usePhotos;
	}
	public void setUsePhotos(String usePhotos) {
		this.usePhotos = usePhotos;
	}
	public int getFormworkType() {
		return formworkType;
	}
	public void setFormworkType(int formworkType) {
		this.formworkType = formworkType;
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
	public String getPostcatdVideo() {
		return postcatdVideo;
	}
	public void setPostcatdVideo(String postcatdVideo) {
		this.postcatdVideo = postcatdVideo;
	}
	public String getPostcatdAudio() {
		return postcatdAudio;
	}
	public void setPostcatdAudio(String postcatdAudio) {
		this.postcatdAudio = postcatdAudio;
	}
	public int getPostcatdState() {
		return postcatdState;
	}
	public void setPostcatdState(int postcatdState) {
		this.postcatdState = postcatdState;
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
	public long getOptTime() {
		return optTime;
	}
	public void setOptTime(long optTime) {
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
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
