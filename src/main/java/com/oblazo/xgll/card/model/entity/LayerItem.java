/*
 * Mutable description of one template layer: its position (left, top), size, shape with corner
 * radius, and clip vertices kept both as a string and as a list of Frame points. It also holds a
 * move flag, an image path, a scale and a rotation. Template holds two lists of these, one for
 * photo areas and one for decorations. Some fields (cornerRadius, canMove, scale, degree) have
 * setters but no getters here.
 */
package com.oblazo.xgll.card.model.entity;

import java.util.List;

/**
 * 模板里的一层：照片区域(有形状和顶点)或装饰图片
 */
public class LayerItem {

	/** 形状 */
	private int shape;
	/** 圆角半径 */
	private int cornerRadius;
	/** 左边距 */
	private float left;
	/** 上边距 */
	private float top;
	/** 宽 */
	private int width;
	/** 高 */
	private int height;
	/** 裁剪区域顶点 "x,y;x,y;..." */
	private String clipRegionPoint;
	/** 区域顶点 */
	private List<Frame> frameList;
	/** 能否移动 */
	private int canMove;
	/** 图片路径 */
	private String srcPath;
	/** 缩放比例 */
	private float scale;
	/** 旋转角度 */
	private float degree;

	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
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

	/**
	 * String form of the vertices; it is stored apart from frameList, and nothing here keeps the
	 * two in step.
	 */
	public String getClipRegionPoint() {
		return clipRegionPoint;
	}

	public void setClipRegionPoint(String clipRegionPoint) {
		this.clipRegionPoint = clipRegionPoint;
	}

	public List<Frame> getFrameList() {
		return frameList;
	}

	public void setFrameList(List<Frame> frameList) {
		this.frameList = frameList;
	}

	public void setCanMove(int canMove) {
		this.canMove = canMove;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}
}
