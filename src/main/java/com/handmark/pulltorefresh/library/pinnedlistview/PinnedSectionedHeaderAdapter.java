/*
 * Contract for a list adapter that marks which positions are section headers, maps positions to
 * sections and supplies header views.
 */
package com.handmark.pulltorefresh.library.pinnedlistview;

import android.view.View;
import android.view.ViewGroup;

public interface PinnedSectionedHeaderAdapter {
	boolean isSectionHeader(int position);
	int getSectionHeaderViewType(int position);
	int getSectionForPosition(int position);
	View getSectionHeaderView(int position, View convertView, ViewGroup parent);
	boolean isSectionHasChildForPosition(int itemPosition);
	int getCount();
}
