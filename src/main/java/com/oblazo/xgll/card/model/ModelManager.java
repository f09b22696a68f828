/*
 * Keeps one shared gateway to the "xgll.db" database for Model rows. Instance builds it once and
 * init opens the database; every other method works through mDbUtils. Database errors are caught
 * and printed, so callers get no exception and instead see null, 0 or no effect.
 * selectModelFromFormworkId also checks the model's folder on disk and removes the row when that
 * folder holds files but lacks the thumbnail or a config file.
 */
package com.oblazo.xgll.card.model;

import android.content.Context;

import com.oblazo.kernel.db.DbUtils;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.view.MoreModelActivity;
import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class ModelManager {
	private static ModelManager mModelManager;
	private DbUtils mDbUtils;
	private Context mContext;
	
	private ModelManager(Context context){
		  mContext = context;
		  init();
	}
	
	public static ModelManager Instance(Context context){
		 if(mModelManager == null){
			 synchronized (ModelManager.class) {
				 if(mModelManager == null){
					 // The application context is stored, so the shared instance does not hold on
					 // to whichever activity first asked for it.
					 mModelManager = new ModelManager(context.getApplicationContext());
				 }
			}
		 }
		 return  mModelManager;
	}
	
	private void init(){
		try {
			mDbUtils = DbUtils.create(mContext, "xgll.db");
			mDbUtils.configAllowTransaction(true).configDebug(true);
			// The row found here is discarded; the call only runs one query against the Model
			// table at startup.
			mDbUtils.findFirst(Model.class);
		}catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个模板
	 * @param Model
	 */
	public void addModel(Model Model){
		try {
			mDbUtils.save(Model);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定的模板
	 * @param Model
	 */
	public void deleteModel(Model Model){
		try {
			mDbUtils.delete(Model);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据formworkId删除指定的模板
	 * @param formworkId
	 */
	public void deleteModel(int formworkId){
		try {
			WhereBuilder whereBuilder= WhereBuilder.b("formworkId", "=", formworkId);
			mDbUtils.delete(Model.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除列表中的所有的模板
	 * @param models
	 */
	public void deleteModel(List<Model> models){
		try {
			mDbUtils.deleteAll(models);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取数据库中模板的数目
	 * @return
	 */
	public long getCount(){
		try {
			return mDbUtils.count(Model.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached only after a failure, so 0 here cannot be told apart from an empty table.
		return 0;
	}
	
	/**
	 * 根据formworkId筛选模板并判断指定模板的路径是否OK
	 * @param formworkId
	 * @return
	 */
	public Model selectModelFromFormworkId(int formworkId){
		try {
			WhereBuilder whereBuilder= WhereBuilder.b("formworkId", "=", formworkId);
			Model model =  mDbUtils.findFirst(Model.class, whereBuilder);
			if(model == null){
				return null;
			}else{//判断此模板的正确性
				// The folder also depends on the static MoreModelActivity.mPhotoCount at call
				// time: with a count of 4 and formworkId 12 it is PATH +
				// material/VerticalTmp/4/12.
				String xmlPath = XGLLConfig.PATH + "material"
				+ "/" + "VerticalTmp" + "/"
				+  MoreModelActivity.mPhotoCount + "/"+  model.getFormworkId();
				File modelSort = new File(xmlPath);
				String[] xmls = modelSort.list();
				// A missing or empty folder returns null but keeps the row; only a non-empty
				// folder without thumbnail.png plus config.xml or gb_config.xml falls through to
				// the delete below.
				if(xmls != null && xmls.length > 0){
					List<String> xmlNames = Arrays.asList(xmls);
					if(xmlNames.contains("thumbnail.png")){
						if(xmlNames.contains("config.xml")){
							return model;
						}
						
						if(xmlNames.contains("gb_config.xml")){
							return model;
						}
					}
				}else{
					return null;
				}
				
				// 缺少缩略图或配置文件，删除此模板记录
				deleteModel(model);
				return null;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取所有的模板
	 */
	public List<Model> selectAll() {
		try {
			return mDbUtils.findAll(Model.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// null, not an empty list, signals a failed query.
		return null;
	}
}
