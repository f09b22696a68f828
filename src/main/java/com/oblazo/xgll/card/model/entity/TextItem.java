/*
 * Mutable text area of a template, placed by integer left and top offsets, with a list of
 * Watermark entries (an image path plus a text) attached to it.
 */
package com.oblazo.xgll.card.model.entity;

import java.util.List;

/**
 * 模板里的文字区域
 */
public class TextItem {

	/** 左边距 */
	private int left;
	/** 上边距 */
	private int top;
	/** 水印 */
	private List<Watermark> watermarkList;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public List<Watermark> getWatermarkList() {
		return watermarkList;
	}

	public void setWatermarkList(List<Watermark> watermarkList) {
		this.watermarkList = watermarkList;
	}
}
