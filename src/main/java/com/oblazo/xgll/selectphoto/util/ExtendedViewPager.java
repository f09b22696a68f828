package com.oblazo.xgll.selectphoto.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片放大后先让图片自己拖动，拖到边缘再翻页。
 */
public class ExtendedViewPager extends ViewPager
{
	public ExtendedViewPager(Context context)
	{
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
	{
		if (v instanceof TouchImageView)
		{
			// 手指向右(dx > 0)时内容向左移动
			return ((TouchImageView) v).canScrollHorizontally(-dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
