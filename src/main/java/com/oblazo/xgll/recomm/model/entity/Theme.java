/*
 * Holds one theme with its id, counts, type and state as ints, exposed through plain getters and
 * setters that do no checks.
 */
package com.oblazo.xgll.recomm.model.entity;

/**
 * No toString is declared, so printing a Theme gives Object's default class-name-and-hash text.
 */
public class Theme {

	/**
	 * Int fields default to 0 until set, so an unset tbsId or count reads the same as a real 0.
	 */
	private int tbsId;
	private String tbsName;
	private String attachName;
	private String tbsPhotos;
	private String content;
	private int tbsState;
	private int shareNum;
	private int pariseNum;
	private int reviewNum;
	/**
	 * itemType and tbsType are separate ints, and no relation between them is enforced.
	 */
	private int itemType;
	private int tbsType;

	public int getTbsId() {
		return tbsId;
	}

	public void setTbsId(int tbsId) {
		this.tbsId = tbsId;
	}

	public String getTbsName() {
		return tbsName;
	}

	public void setTbsName(String tbsName) {
		this.tbsName = tbsName;
	}

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getTbsPhotos() {
		return tbsPhotos;
	}

	public void setTbsPhotos(String tbsPhotos) {
		this.tbsPhotos = tbsPhotos;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTbsState() {
		return tbsState;
	}

	public void setTbsState(int tbsState) {
		this.tbsState = tbsState;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getPariseNum() {
		return pariseNum;
	}

	public void setPariseNum(int pariseNum) {
		this.pariseNum = pariseNum;
	}

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getTbsType() {
		return tbsType;
	}

	public void setTbsType(int tbsType) {
		this.tbsType = tbsType;
	}

}
