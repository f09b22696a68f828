// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.ILoadingLayout): the text of the
// refresh indicators.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	/** 设置“最后更新”一行，显示在刷新提示下方 */
	void setLastUpdatedLabel(CharSequence label);
}
