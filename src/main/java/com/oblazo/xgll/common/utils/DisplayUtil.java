/*
 * Reads the screen size in pixels from the context's display metrics. Changes a view's width and
 * height through its layout params, and creates params when the view has none.
 */
package com.oblazo.xgll.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 屏幕尺寸与控件尺寸
 */
public class DisplayUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 设置控件宽高（像素）。width/height 为 0 或 1 时保持原值不变，
	 * MATCH_PARENT(-1)、WRAP_CONTENT(-2) 照常设置。
	 * @param type 控件没有布局参数时新建的类型：1 LinearLayout，2 RelativeLayout
	 */
	public static void setViewSize(int type, View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view with no parent yet may have no params. New ones start as MATCH_PARENT by
		// WRAP_CONTENT, and any type other than 2 falls back to LinearLayout params.
		if (params == null) {
			if (type == 2) {
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		// 0 and 1 both mean "keep the current value", so these exact pixel sizes cannot be set
		// here. For example, setViewSize(1, v, 1, 200) changes only the height, to 200.
		if (width != 0 && width != 1) {
			params.width = width;
		}
		if (height != 0 && height != 1) {
			params.height = height;
		}
		// Setting the params back is what asks for a new layout; changing their fields alone does
		// not.
		view.setLayoutParams(params);
	}
}
