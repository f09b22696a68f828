/*
 * Mutable holder for one share request, filled through setters and read by the sharing screen.
 * Nothing is checked here, so unset strings and the bitmap stay null and both ints stay 0.
 */
package com.oblazo.xgll.common.share;

import android.graphics.Bitmap;

/**
 * 分享内容：交给 ShareActivity 分享到微信、朋友圈、微博、QQ 或短信
 */
public class ShareEntity {
	private String title;		//标题（短信分享时为收信号码）
	private String content;		//内容
	private String url;			//链接
	private String imgUrl;		//图片地址（QQ 分享用）
	private Bitmap bitmap;		//缩略图，为空时只能以文字分享到微信或短信
	private int shareId;		//分享对象的 ID，分享成功后以 "shareId" 带回
	/**
	 * A raw int with no constants or checks in this class; what each value means is decided by the
	 * code that reads it.
	 */
	private int shareType;		//分享类型

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}
