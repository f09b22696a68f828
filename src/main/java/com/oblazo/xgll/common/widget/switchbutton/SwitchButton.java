/*
 * Draws a rounded track and a white circular knob whose position and track color follow the
 * checked state, while CompoundButton handles toggling and change callbacks. The constructor
 * clears the default button and background drawables, so onDraw's shapes are the only thing shown.
 * onMeasure requests 50×30 dp plus padding.
 */
package com.oblazo.xgll.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态（CompoundButton 负责切换与回调），绘制圆角底槽和圆形滑块
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 dp default unless the parent's spec is exact or smaller; at
		// density 2 with no padding the request is 100 px.
		int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;
		if (right - left <= 0 || h <= 0) {
			return;
		}
		// 底槽
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(left, top, right, bottom);
		// A corner radius of half the height gives fully round ends.
		canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
		// 滑块：选中在右，未选中在左
		float radius = h / 2f - 2;
		// The knob center sits half a height in from the chosen edge, so the circle is concentric
		// with the rounded end.
		float cx = isChecked() ? right - h / 2f : left + h / 2f;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, top + h / 2f, radius, mPaint);
	}
}
