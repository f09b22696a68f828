/*
 * Carries a state and either a list of splash photos or one downloaded photo; each constructor
 * sets only its own payload and leaves the other null.
 */
package com.oblazo.xgll.main.view;

import com.oblazo.xgll.main.model.entity.SpashPhoto;

import java.util.List;

/**
 * 景区游事件
 */
public class ScenicTravelEvent {
	public static final int ObtainOk = 1,  ObtainError = 3;
	public int state;
	public List<SpashPhoto> list;
	public SpashPhoto spashPhoto;
	
	/**获取成功时的构造器**/
	public ScenicTravelEvent(int state,List<SpashPhoto> list){
		this.state = state;
		this.list = list;
	}
	
	/**Splah图片下载完时候实用**/
	public ScenicTravelEvent(int state,SpashPhoto spashPhoto){
		this.state = state;
		this.spashPhoto = spashPhoto;
	}
}
