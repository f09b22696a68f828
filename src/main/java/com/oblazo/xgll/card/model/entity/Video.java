/*
 * Database entity for a recorded clip, mapped to the video table through the Table annotation and
 * extending EntityBase. It keeps the file name, the local file path, the path after upload, the
 * length in seconds and the recording time in milliseconds. The BitmapDrawable thumbnail is marked
 * Transient, so it travels with the object but has no column.
 */
package com.oblazo.xgll.card.model.entity;

import android.graphics.drawable.BitmapDrawable;

import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.xgll.account.model.entity.EntityBase;

/**
 * 本地短视频，存在表 video 里。path 是本机文件，videoPath 是上传后服务器上的路径。
 */
@Table(name="video")
public class Video extends EntityBase {

	/** 文件名 */
	private String name;
	/** 本地路径 */
	private String path;
	/** 服务器路径 */
	private String videoPath;
	/** 时长(秒) */
	private int length;
	/** 录制时间(毫秒) */
	private long time;
	/** 缩略图，只在内存里 */
	@Transient
	private BitmapDrawable bitmap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public BitmapDrawable getBitmap() {
		return bitmap;
	}

	public void setBitmap(BitmapDrawable bitmap) {
		this.bitmap = bitmap;
	}
}
