/*
 * Adds nothing beyond CustomGridView's full-height measuring; no square shape for its cells is set
 * in this class.
 */
package com.oblazo.xgll.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 九宫格式的 GridView（推荐页雪球、游记商品），放在列表头或 ScrollView 中，高度随内容展开
 */
public class SquareGridView extends CustomGridView {

	public SquareGridView(Context context) {
		super(context);
	}

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
