// Stand-in for the pull-to-refresh LinearLayout built on Android-PullToRefresh
// (com.handmark.pulltorefresh.library.PullToRefreshLinearLayout): pull to refresh around a real vertical
// LinearLayout (getRefreshableView()) that holds the children written inside it in a layout. It does not
// scroll, so a pull can start at any time.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> {

	public PullToRefreshLinearLayout(Context context) {
		super(context);
	}

	public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
		LinearLayout layout = new LinearLayout(context, attrs);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return true;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return true;
	}
}
