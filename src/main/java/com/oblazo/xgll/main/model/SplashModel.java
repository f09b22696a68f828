/*
 * Keeps the splash photo record in the local database xgll.db through one shared instance.
 * Instance creates the model lazily, and init opens the database handle that the add, delete and
 * select methods then use. addSplah replaces all stored records with the new one, so
 * selectNearSpashPhoto, which decodes the first record's local file, sees the latest saved photo.
 * Database errors are printed and become no-ops or null results.
 */
package com.oblazo.xgll.main.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.main.model.entity.SpashPhoto;

/**
 * 闪屏广告Model
 */
public final class SplashModel {

	private Context mContext;
	private DbUtils mDbUtils;
	private static SplashModel mSplashModel;
	
	private SplashModel(Context context){
		mContext = context;
		init();
	}
	
	/**
	 * The first caller's context is kept, and later calls return the same instance whatever
	 * context they pass.
	 */
	public static SplashModel Instance(Context context){
		if(null==mSplashModel){
			synchronized(SplashModel.class){
				if(null==mSplashModel){
					mSplashModel = new SplashModel(context);
				}
			}
		}
		return mSplashModel;
	}
	
	private void init(){
		try {
			mDbUtils = DbUtils.create(mContext, "xgll.db").configAllowTransaction(true).configDebug(
					true);
			mDbUtils.findFirst(SpashPhoto.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	public void addSplah(SpashPhoto spashPhoto){
		try {
			// Deleting before saving leaves only this photo in the table after a successful call.
			mDbUtils.deleteAll(SpashPhoto.class);
			mDbUtils.save(spashPhoto);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	public void deleteSplah(SpashPhoto spashPhoto){
		try {
			mDbUtils.delete(spashPhoto);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null when no row matches the id or when the query fails.
	 */
	public SpashPhoto selectSpashPhotoFromPhotoId(int photoId){
		SpashPhoto photo = null;
		try {
			WhereBuilder b = WhereBuilder.b("photoId", "=", photoId);
			photo = mDbUtils.findFirst(SpashPhoto.class, b);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		return photo;
	}
	
	public Bitmap selectNearSpashPhoto(){
		Bitmap bt = null;
		try {
			SpashPhoto photo = mDbUtils.findFirst(SpashPhoto.class);
			if(photo!=null){
				// decodeFile returns null if the file is missing or cannot be decoded, so callers
				// must handle a null Bitmap.
				bt = BitmapFactory.decodeFile(photo.getLocalPath());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bt;
	}
}
