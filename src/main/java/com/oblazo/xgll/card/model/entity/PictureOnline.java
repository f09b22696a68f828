package com.oblazo.xgll.card.model.entity;

/**
 * Plain holder for a photo category with an id, a sort name, a picture path and descriptive text,
 * with no persistence annotations or checks.
 */
public class PictureOnline {
	private int tpsId;
	private String sortName;
	private String phtoto;//图片路径
	private String content;// 图片介绍,分类介绍
	
	public int getTpsId() {
		return tpsId;
	}
	public void setTpsId(int tpsId) {
		this.tpsId = tpsId;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getPhtoto() {
		return phtoto;
	}
	public void setPhtoto(String phtoto) {
		this.phtoto = phtoto;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
