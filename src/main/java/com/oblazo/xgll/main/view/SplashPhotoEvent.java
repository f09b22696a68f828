/*
 * Results of the splash photo actions: ObtainOk carries the photo list, and DownloadOK carries one
 * downloaded photo for MainActivity to store; MainActivity ignores ObtainError.
 */
package com.oblazo.xgll.main.view;

import com.oblazo.xgll.main.model.entity.SpashPhoto;

import java.util.List;

/**
 * 图片下载事件
 */
public class SplashPhotoEvent {
	public static final int ObtainOk = 1, ObtainError = 3, DownloadOK = 4;
	public int state;
	public List<SpashPhoto> list;
	public SpashPhoto spashPhoto;


	/** 获取成功时的构造器 */
	public SplashPhotoEvent(int state, List<SpashPhoto> list) {
		this.state = state;
		this.list = list;
	}

	/** Splah图片下载完时候实用 */
	public SplashPhotoEvent(int state, SpashPhoto spashPhoto) {
		this.state = state;
		this.spashPhoto = spashPhoto;
	}
}
