/*
 * Names the resource kinds that an injection can ask for; the constants carry no data.
 */
package com.oblazo.kernel.view;

/**
 * ResInject 注入的资源类型
 */
public enum ResType {
	Animation,
	Boolean,
	Color,
	ColorStateList,
	Dimension,
	DimensionPixelOffset,
	DimensionPixelSize,
	Drawable,
	Integer,
	IntArray,
	String,
	StringArray,
	Text,
	TextArray
}
