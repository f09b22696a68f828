/*
 * TextView that paints a thin beige rule under each text line, repeating every line height down to
 * the bottom padding, before the text itself is drawn.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 信纸样式的文字：每行文字下画一条横线，文字不足时横线铺满整个控件高度。
 */
public class LetterText extends TextView {
	private Paint mLinePaint;

	public LetterText(Context context) {
		this(context, null);
	}

	public LetterText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(0xFFD8CBB0);
		mLinePaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		if (lineHeight > 0) {
			int left = getPaddingLeft();
			int right = getWidth() - getPaddingRight();
			int bottom = getHeight() - getPaddingBottom();
			// 第一条线在第一行文字的基线下方
			int baseline = getLineCount() > 0 ? getLineBounds(0, null) : getPaddingTop() + lineHeight;
			// Adding the font descent moves each rule from the baseline down to just below the
			// lowest glyph parts.
			int descent = getPaint().getFontMetricsInt().descent;
			// Rules keep going past the last text line until y passes the bottom edge, e.g. line
			// height 40 and a first rule at 50 give rules at 50, 90, 130 and so on.
			for (int y = baseline + descent; y <= bottom; y += lineHeight) {
				canvas.drawLine(left, y, right, y, mLinePaint);
			}
		}
		// Calling super after the rules puts the text on top of them.
		super.onDraw(canvas);
	}
}
