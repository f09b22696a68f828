package com.oblazo.xgll.card.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.card.model.entity.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide single instance for the "video" rows in the shared xgll.db. Several lookups also
 * delete rows whose file is gone.
 */
public final class VideoModel {
	private static VideoModel mVideoModel;
	private DbUtils mDbUtils;
	private Context mContext;
	
	private VideoModel(Context context){
		  mContext = context;
		  init();
	}
	
	public static VideoModel Instance(Context context){
			 if(mVideoModel == null){
				 synchronized (VideoModel.class) {
					 if(mVideoModel == null){
						 // Only the context from the first call is kept. Contexts passed on later
						 // calls are ignored.
						 mVideoModel = new VideoModel(context);
					 }
				}
			 }
		 return  mVideoModel;
	}
	
	private void init(){
		try {
			mDbUtils = DbUtils.create(mContext, "xgll.db");
			mDbUtils.configAllowTransaction(true).configDebug(true);
			mDbUtils.findFirst(Video.class);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个视频
	 * @param video
	 */
	public void addVideo(Video video){
		try {
			mDbUtils.save(video);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定的视频
	 * @param video
	 */
	public void deleteVideo(Video video){
		try {
			mDbUtils.delete(video);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据videoPath筛选视频并判断指定视频的路径是否OK
	 * @param videoPath
	 * @return
	 */
	public Video selectVideoFromVideoPath(String videoPath){
		try {
			// The lookup goes by videoPath, but the check below reads path.
			WhereBuilder whereBuilder= WhereBuilder.b("videoPath", "=", videoPath);
			Video video =  mDbUtils.findFirst(Video.class, whereBuilder);
			if(video == null){
				return null;
			}
			
			// A null path or an unreadable file deletes the row, so a later call with the same
			// videoPath finds nothing.
			if(video.getPath() == null || !new File(video.getPath()).canRead() ){
				deleteVideo(video);
				return null;
			}
			
			return video;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据path筛选视频并判断指定视频的videoPath是否OK
	 * @param path
	 * @return
	 */
	public Video selectVideoFromPath(String path){
		// Unlike selectVideoFromVideoPath, nothing is deleted here. A row with a null or empty
		// videoPath just yields null.
		try {
			WhereBuilder whereBuilder= WhereBuilder.b("path", "=", path);
			Video video =  mDbUtils.findFirst(Video.class, whereBuilder);
			if(video == null){
				return null;
			}
			
			if(video.getVideoPath() == null || "".equals(video.getVideoPath())){
				return null;
			}
			
			return video;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据path筛选视频
	 * @param path
	 * @return
	 */
	public Video videoIsExist(String path){
		// The row is returned as stored, with no file check.
		try {
			WhereBuilder whereBuilder= WhereBuilder.b("path", "=", path);
			Video video =  mDbUtils.findFirst(Video.class, whereBuilder);
			if(video == null){
				return null;
			}else{
				return video;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取所有可读的视频并生成缩略图，不可读的从数据库删除
	 */
	@SuppressLint("NewApi")
	public List<Video> selectAll() {
		// This has side effects: unreadable rows are deleted from the database and a micro
		// thumbnail is extracted for every remaining video.
		try {
			List<Video> videos = mDbUtils.findAll(Video.class);
			if(videos != null){
				// Rows are collected and removed after the loop, because removing from the list
				// inside the for-each would throw ConcurrentModificationException.
				List<Video> delList = new ArrayList<Video>();
				for(Video video :videos){
					if(video.getPath() != null && new File(video.getPath()).canRead()){
						// ThumbnailUtils returns null when it cannot extract a frame.
						Bitmap bm = ThumbnailUtils.createVideoThumbnail(video.getPath(),  Thumbnails.MICRO_KIND);
						video.setBitmap(new BitmapDrawable(bm));
					}else{
						mDbUtils.delete(video);
						delList.add(video);
					}
				}
				videos.removeAll(delList);
			}
			return videos;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
}
