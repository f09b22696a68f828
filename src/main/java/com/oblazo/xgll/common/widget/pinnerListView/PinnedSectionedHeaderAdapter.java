package com.oblazo.xgll.common.widget.pinnerListView;

import android.view.View;
import android.view.ViewGroup;

/**
 * pinnerListView Adapter
 */

public interface PinnedSectionedHeaderAdapter {
	/*
		是否包含子内容
	 */
	boolean isSectionHasChildForPosition(int position);
	
	/**
	 * 该item是部分header
	 * @param position
	 * @return
	 */
	boolean isSectionHeader(int position);
	
	/**
	 * 获取header的view
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	View getSectionHeaderView(int position, View convertView, ViewGroup parent);
	
	/**
	 * 获取header的类型
	 * @return
	 */
	int getSectionHeaderViewType(int position);
	
	/**
	 * 获取position对应该的header项
	 * @param position
	 * @return
	 */
	int getSectionForPosition(int position);
	
	/**
	 * item的数量
	 * @return
	 */
	int getCount();
}
