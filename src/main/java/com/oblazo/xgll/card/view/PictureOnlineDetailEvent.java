/*
 * Carries one result of loading a page of Pictures for PictureOnlineDetailActivity: a state code,
 * the list, a message and a first-page flag. The two-argument constructor leaves the list null and
 * the flag false.
 */
package com.oblazo.xgll.card.view;

import com.oblazo.xgll.card.model.entity.Picture;

import java.util.List;

public class PictureOnlineDetailEvent {
	public static final int ObtainOk=1;
	public static final int ListLoading=2;
	public static final int ObtainError=3;
	public static final int NoNet=4;
	
	public List<Picture> list;
	public String msg;
	public int state;
	public boolean isFirstPage;
	
	public PictureOnlineDetailEvent(int state,List<Picture> list,String msg,boolean isFirstPage){
		this.state=state;
		this.list= list;
		this.msg=msg;
		this.isFirstPage=isFirstPage;
	}
	public PictureOnlineDetailEvent(int state,String msg){
		this.state=state;
		this.msg=msg;
	}
	
}
