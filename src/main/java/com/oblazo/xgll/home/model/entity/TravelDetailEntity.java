/*
 * Travel-note detail: text, city, video path, pictures and linked orders, plus the viewer's
 * favourite state. Only c_id and collection have setters, so a favourite toggle can update this
 * object in place while the rest stays as received.
 */
package com.oblazo.xgll.home.model.entity;

import java.util.List;

/**
 * 游记详情
 */
public class TravelDetailEntity {

	/** 收藏ID，未收藏为0 */
	private int c_id;
	/** 当前用户是否已收藏 */
	private boolean collection;
	/** 标题 */
	private String title;
	/** 内容 */
	private String story;
	/** 城市名称 */
	private String citysName;
	/** 视频路径 */
	private String voide;
	/** 图片 */
	private List<Photos> photos;
	/** 关联订单 */
	private List<OrdersList> orders;

	public int getC_id() {
		return c_id;
	}

	public void setC_id(int c_id) {
		this.c_id = c_id;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public String getTitle() {
		return title;
	}

	public String getStory() {
		return story;
	}

	public String getCitysName() {
		return citysName;
	}

	public String getVoide() {
		return voide;
	}

	/**
	 * Each element is a Photos, which adds nothing to PhotosList, so getPhoto gives that picture's
	 * comma-separated paths.
	 */
	public List<Photos> getPhotos() {
		return photos;
	}

	public List<OrdersList> getOrders() {
		return orders;
	}

	/**
	 * 游记的图片
	 */
	public static class Photos extends PhotosList {
	}
}
