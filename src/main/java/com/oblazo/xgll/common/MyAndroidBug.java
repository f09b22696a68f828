/*
 * Fits one given view above the soft keyboard, for screens where the content frame's child is not
 * the view to resize. A global-layout listener checks the visible window height on each pass. When
 * that height changes, the view is cut to end at the visible bottom while the keyboard shows, and
 * it gets its first-seen height back when the keyboard hides.
 */
package com.oblazo.xgll.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 与 AndroidBug5497Workaround 相同的处理，用于 Fragment：
 * 软键盘弹出时把给定的视图高度调整为可见区域高度
 */
public class MyAndroidBug {

	public static void assistActivity(Activity activity, View view) {
		new MyAndroidBug(view);
	}

	private View mChild;
	private int usableHeightPrevious;
	/**
	 * Null until the first height change; it then holds the layout height seen at that moment,
	 * which may be a constant such as MATCH_PARENT and is restored as is.
	 */
	private Integer mOriginalHeight;

	private MyAndroidBug(View view) {
		mChild = view;
		if (mChild == null) {
			return;
		}
		mChild.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChild();
					}
				});
	}

	private void possiblyResizeChild() {
		Rect r = new Rect();
		mChild.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		if (usableHeightNow != usableHeightPrevious) {
			ViewGroup.LayoutParams params = mChild.getLayoutParams();
			if (params == null) {
				// Returns before recording the height, so the next layout pass tries again.
				return;
			}
			if (mOriginalHeight == null) {
				mOriginalHeight = params.height;
			}
			int usableHeightSansKeyboard = mChild.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// 键盘弹出：视图底部不超过可见区域
				int[] location = new int[2];
				mChild.getLocationInWindow(location);
				// E.g. a visible bottom of 1100 and a view top of 300 in the window give 800 px; a
				// view starting below the visible area gets 0.
				params.height = Math.max(0, r.bottom - location[1]);
			} else {
				// 键盘收起：恢复原高度
				params.height = mOriginalHeight;
			}
			mChild.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
