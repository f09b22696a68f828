/*
 * Draws a bitmap at a left and top offset fixed at construction, with anti-aliasing and bitmap
 * filtering. It does not handle touch, and nothing in it changes the position or bitmap after it
 * is built.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

public class PaperImageView extends View {
	private Bitmap mBitmap;
	private float mLeft;
	private float mTop;

	public PaperImageView(Context context, float left, float top, Bitmap bitmap) {
		super(context);
		mLeft = left;
		mTop = top;
		mBitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(mBitmap, mLeft, mTop, null);
	}
}
