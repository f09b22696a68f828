/*
 * Mutable model of a postcard template. It holds a version, name, type and canvas width and
 * height, plus background fields: a type number, an image path and a colour string. It also keeps
 * three lists: photo-area layers, decorative layers and text areas. Version, name and type have
 * only setters here, while every other field has both a getter and a setter.
 */
package com.oblazo.xgll.card.model.entity;

import java.util.List;

/**
 * 明信片模板，从模板的 config.xml 解析而来
 */
public class Template {

	/** 版本 */
	private int version;
	/** 模板名称 */
	private String templateName;
	/** 类型 */
	private int type;
	/** 背景类型 */
	private int backgroundType;
	/** 宽 */
	private int width;
	/** 高 */
	private int height;
	/** 背景图片路径 */
	private String srcPath;
	/** 背景颜色 "#AARRGGBB" */
	private String backgroundColor;
	/** 照片区域 */
	private List<LayerItem> userLayerList;
	/** 装饰图层 */
	private List<LayerItem> layerList;
	/** 文字区域 */
	private List<TextItem> textList;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * The lists are stored and returned by reference, so a caller that changes a returned list
	 * changes this template.
	 */
	public List<LayerItem> getUserLayerList() {
		return userLayerList;
	}

	public void setUserLayerList(List<LayerItem> userLayerList) {
		this.userLayerList = userLayerList;
	}

	public List<LayerItem> getLayerList() {
		return layerList;
	}

	public void setLayerList(List<LayerItem> layerList) {
		this.layerList = layerList;
	}

	public List<TextItem> getTextList() {
		return textList;
	}

	public void setTextList(List<TextItem> textList) {
		this.textList = textList;
	}
}
