/*
 * Transparent Button whose onDraw paints a grey full ring, then a coloured arc for the progress,
 * then the normal text; setProgress clamps the value, writes it as the label and redraws.
 */
package com.oblazo.xgll.card.util.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆形进度按钮：模板下载时显示一圈底环和按进度(0-100)扫过的圆弧，中间显示百分比。
 */
public class CircularProgressButton extends Button {
	private static final int COLOR_BACKGROUND = 0xFFDDDDDD;
	private static final int COLOR_PROGRESS = 0xFF2DB7A0;

	private int mProgress;
	private Paint mPaint;
	private RectF mRect = new RectF();

	public CircularProgressButton(Context context) {
		this(context, null);
	}

	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		setBackgroundColor(0x00000000);
		setTextColor(COLOR_PROGRESS);
	}

	/**
	 * @param progress 0-100，超出范围时取边界值
	 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		setText(mProgress + "%");
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mPaint.getStrokeWidth();
		// The ring is the largest centred square less one stroke width, so the stroke, drawn
		// centred on the edge, stays inside the view.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mRect.set(left, top, left + size, top + size);
		mPaint.setColor(COLOR_BACKGROUND);
		canvas.drawArc(mRect, 0, 360, false, mPaint);
		mPaint.setColor(COLOR_PROGRESS);
		// 从正上方顺时针扫过
		canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
		super.onDraw(canvas);
	}
}
