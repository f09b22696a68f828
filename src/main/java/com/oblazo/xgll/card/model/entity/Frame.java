/*
 * Mutable point with float x (abscissa) and y (ordinate); LayerItem keeps a list of these as the
 * vertices of a photo area.
 */
package com.oblazo.xgll.card.model.entity;

/**
 * 模板里照片区域的一个顶点
 */
public class Frame {

	/** 横坐标 */
	private float abscissa;
	/** 纵坐标 */
	private float ordinate;

	public float getAbscissa() {
		return abscissa;
	}

	public void setAbscissa(float abscissa) {
		this.abscissa = abscissa;
	}

	public float getOrdinate() {
		return ordinate;
	}

	public void setOrdinate(float ordinate) {
		this.ordinate = ordinate;
	}
}
