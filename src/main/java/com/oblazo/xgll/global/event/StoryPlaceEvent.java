/*
 * A message the place-list request posts to StoryPlaceActivity, carrying a state code, the loaded
 * page of entries, a message and whether the page is the first. The activity picks its screen
 * update from the state.
 */
package com.oblazo.xgll.global.event;

import com.oblazo.xgll.global.entity.StoryPlaceEntity;

import java.util.List;

public class StoryPlaceEvent {
	public static final int NetError = 1;// 无网络
	public static final int DataOk = 2;// 有数据
	public static final int DataNull = 3; // 无数据
	public static final int DataFail = 4; // 数据获取失败
	public static final int LastPage = 5; // 没有更多数据
	public static final int Refreshing = 6; // 刷新不可拉动

	public int state;
	public List<StoryPlaceEntity> storyPlaceEntitys;
	/**
	 * True for a first-page (fresh) load, false for a load of a later page; the activity uses it
	 * to pass to the adapter and to decide whether an empty result shows the empty screen.
	 */
	public boolean isFirstPage;
	public String msg;

	public StoryPlaceEvent(int state, List<StoryPlaceEntity> storyPlaceEntitys,
			String msg, boolean isFirstPage) {
		this.state = state;
		this.storyPlaceEntitys = storyPlaceEntitys;
		this.msg = msg;
		this.isFirstPage = isFirstPage;
	}
}
