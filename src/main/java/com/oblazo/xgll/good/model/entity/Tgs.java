/*
 * Product spec option. number is the stock for this spec, and checked is the only writable field.
 */
package com.oblazo.xgll.good.model.entity;

/**
 * 商品规格；checked 只用于界面上的选择
 */
public class Tgs {

	/** 规格ID */
	private int tgsId;
	/** 规格名称 */
	private String tgsName;
	/** 库存 */
	private int number;
	/** 是否选中 */
	private boolean checked;

	public int getTgsId() {
		return tgsId;
	}

	public String getTgsName() {
		return tgsName;
	}

	public int getNumber() {
		return number;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Checking one spec does not uncheck the others; single-choice behavior is up to the caller.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
