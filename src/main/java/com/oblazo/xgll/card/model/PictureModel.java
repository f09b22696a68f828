/*
 * Keeps one shared DbUtils gateway to "xgll.db" for Picture rows, built on the first Instance
 * call, with add, delete and query methods that catch and print database errors.
 * selectPictureFromPhtotos looks up a row by its phtotos key and drops it when its image file no
 * longer decodes.
 */
package com.oblazo.xgll.card.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.card.model.entity.Picture;

import java.util.List;

public final class PictureModel {
	private static PictureModel mPictureModel;
	private DbUtils mDbUtils;
	private Context mContext;
	
	private PictureModel(Context context){
		  mContext = context;
		  init();
	}
	
	public static PictureModel Instance(Context context){
			 if(mPictureModel == null){
				 synchronized (PictureModel.class) {
					 if(mPictureModel == null){
						 // Unlike ModelManager, this stores the context passed in as is.
						 mPictureModel = new PictureModel(context);
					 }
				}
			 }
		 return  mPictureModel;
	}
	
	private void init(){
		try {
			mDbUtils = DbUtils.create(mContext, "xgll.db");
			mDbUtils.configAllowTransaction(true).configDebug(true);
			// The row found here is discarded; the call just queries the Picture table once.
			mDbUtils.findFirst(Picture.class);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个图片
	 * @param picture
	 */
	public void addPicture(Picture picture){
		try {
			mDbUtils.save(picture);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定的图片
	 * @param picture
	 */
	public void deletePicture(Picture picture){
		try {
			mDbUtils.delete(picture);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除列表中的所有的图片
	 * @param pictures
	 */
	public void deletePicture(List<Picture> pictures){
		try {
			mDbUtils.deleteAll(pictures);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据phtotos筛选图片并判断指定图片的路径是否OK
	 * @param phtotos
	 * @return
	 */
	public Picture selectPictureFromPhtotos(String phtotos){
		try {
			WhereBuilder whereBuilder= WhereBuilder.b("phtotos", "=", phtotos);
			Picture picture =  mDbUtils.findFirst(Picture.class, whereBuilder);
			if(picture == null){
				return null;
			}else{//判断此图片的正确性
				// The whole image is decoded only to prove the file is readable, then recycled at
				// once; a null result removes the row.
				Bitmap b = BitmapFactory.decodeFile(picture.getPhtotoPath());
				if(b == null){
					deletePicture(picture);
					return null;
				}else{
					b.recycle();
					return picture;
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取所有的图片
	 * @return
	 */
	public List<Picture> selectAll() {
		try {
			return mDbUtils.findAll(Picture.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// null, not an empty list, signals a failed query.
		return null;
	}
}
