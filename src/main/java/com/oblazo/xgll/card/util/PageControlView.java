/*
 * Row of dot indicators tied to a ScrollLayout. Binding records the page count, registers this
 * view as the layout's page listener and draws the dots. Each page change rebuilds the whole row,
 * with the current dot in the selected colour.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ScrollLayout 的页码圆点：每页一个点，当前页的点为选中状态。
 */
public class PageControlView extends LinearLayout implements ScrollLayout.OnScreenChangeListener {

	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFF2DB7A0;

	private int mCount;

	public PageControlView(Context context) {
		this(context, null);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * 绑定分页容器，圆点数等于其页数
	 */
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		// The count is read once here, so pages added later show up only after binding again.
		mCount = scrollViewGroup.getChildCount();
		scrollViewGroup.setOnScreenChangeListener(this);
		generatePageControl(scrollViewGroup.getCurScreen());
	}

	@Override
	public void onScreenChange(int currentIndex) {
		generatePageControl(currentIndex);
	}

	private void generatePageControl(int currentIndex) {
		removeAllViews();
		// 只有一页时不显示圆点
		if (mCount <= 1) {
			return;
		}
		// 8 dp in pixels, e.g. 16 px at density 2; half of it goes on each side as margin, so
		// neighbouring dots sit one dot width apart.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mCount; i++) {
			ImageView dot = new ImageView(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == currentIndex ? COLOR_SELECTED : COLOR_NORMAL);
			dot.setImageDrawable(shape);
			dot.setSelected(i == currentIndex);
			LayoutParams params = new LayoutParams(size, size);
			params.leftMargin = size / 2;
			params.rightMargin = size / 2;
			addView(dot, params);
		}
	}
}
