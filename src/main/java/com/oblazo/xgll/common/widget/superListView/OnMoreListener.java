package com.oblazo.xgll.common.widget.superListView;

/**
 * To listen to more event.
 */
public interface OnMoreListener {
    void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);
}
