/*
 * Maps one template to the model table through DbUtils annotations: the @Column fields become
 * stored columns and the @Transient ones live only in memory, so they come back at their defaults
 * when a row is loaded.
 */
package com.oblazo.xgll.card.model.entity;

import com.oblazo.kernel.db.annotation.Column;
import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.xgll.account.model.entity.EntityBase;

@Table(name="model")
public class Model extends EntityBase {
	@Column(column="modelPath")
	private String modelPath;         //模板路径
	/**
	 * The column name must stay formworkId, since ModelManager builds its where clauses from that
	 * exact string.
	 */
	@Column(column="formworkId")
	private int formworkId;   //模板id
	@Column(column="formworkRes")
	private String formworkRes;      //模板对应路径
	/**
	 * Selection state, name, info and content are not saved by addModel and must be refilled after
	 * each query.
	 */
	@Transient
	private String formworkInfo;         //模板说明
	@Transient
	private String formworkName;        //模板名称
	@Transient
	private boolean isSelected;
	@Transient
	private String content;
	@Column(column="formworkType")
	private int formworkType;     //模板类型
	

	
	public String getModelPath() {
		return modelPath;
	}
	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}
	public int getFormworkId() {
		return formworkId;
	}
	public void setFormworkId(int formworkId) {
		this.formworkId = formworkId;
	}
	public String getFormworkRes() {
		return formworkRes;
	}
	public void setFormworkRes(String formworkRes) {
		this.formworkRes = formworkRes;
	}
	public String getFormworkInfo() {
		return formworkInfo;
	}
	public void setFormworkInfo(String formworkInfo) {
		this.formworkInfo = formworkInfo;
	}
	public String getFormworkName() {
		return formworkName;
	}
	public void setFormworkName(String formworkName) {
		this.formworkName = formworkName;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFormworkType() {
		return formworkType;
	}
	public void setFormworkType(int formworkType) {
		this.formworkType = formworkType;
	}
	
}
