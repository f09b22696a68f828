/*
 * Maps one photo to the picture table through DbUtils annotations; the @Column fields are stored,
 * while photoType and isSelected exist only in memory.
 */
package com.oblazo.xgll.card.model.entity;

import com.oblazo.kernel.db.annotation.Column;
import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.xgll.account.model.entity.EntityBase;

@Table(name="picture")
public class Picture extends EntityBase {
	/**
	 * PictureModel queries on this exact column name, so renaming it here breaks
	 * selectPictureFromPhtotos.
	 */
	@Column(column="phtotos")
	private String phtotos;              //图片组合 示例:p0,p1,p2,p3,p4,p5,p6
	/**
	 * This path is what PictureModel decodes to decide whether the row is still valid.
	 */
	@Column(column="phtotoPath")
	private String phtotoPath;              //照片路径
	@Column(column="photoId")
	private int photoId;         //图片ID
	@Column(column="tpsName")
	private String tpsName;           //照片分类名字
	/**
	 * Being transient, photoType reads 0 and isSelected false on every row loaded from the
	 * database.
	 */
	@Transient
	private int photoType;        // 图片类型  只存在于临时数据
	@Transient
	private boolean isSelected;
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getPhtotoPath() {
		return phtotoPath;
	}
	public void setPhtotoPath(String phtotoPath) {
		this.phtotoPath = phtotoPath;
	}
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public String getPhtotos() {
		return phtotos;
	}
	public void setPhtotos(String phtotos) {
		this.phtotos = phtotos;
	}
	public String getTpsName() {
		return tpsName;
	}
	public void setTpsName(String tpsName) {
		this.tpsName = tpsName;
	}
	public int getPhotoType() {
		return photoType;
	}
	public void setPhotoType(int photoType) {
		this.photoType = photoType;
	}
}
