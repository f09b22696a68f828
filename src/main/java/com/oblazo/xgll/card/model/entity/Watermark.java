/*
 * Mutable pair of an image path and a text string, kept in the watermark list of a TextItem.
 */
package com.oblazo.xgll.card.model.entity;

/**
 * 文字区域上的水印
 */
public class Watermark {

	/** 图片路径 */
	private String srcPath;
	/** 文字 */
	private String text;

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
