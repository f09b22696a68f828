/*
 * Maps one splash photo to a row of the spash table, storing each field in the column named by its
 * @Column annotation. The same class serves as the Gson target for the server's photo list and as
 * the record that SplashModel saves and reads. localPath is filled in on the device before the
 * image is downloaded, and the other fields come from the server.
 */
package com.oblazo.xgll.main.model.entity;

import com.oblazo.kernel.db.annotation.Column;
import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.xgll.account.model.entity.EntityBase;

@Table(name="spash")
public class SpashPhoto extends EntityBase{

	@Column(column="localPath")
	private String localPath;
	
	@Column(column="photoId")
	private int photoId;
	
	@Column(column="phtotos")
	private String phtotos;
	
	@Column(column="startTime")
	private long startTime;
	
	@Column(column="endTime")
	private long endTime;

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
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

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	
}
