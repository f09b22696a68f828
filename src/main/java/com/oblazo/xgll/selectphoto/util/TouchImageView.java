package com.oblazo.xgll.selectphoto.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片；图片先按比例适配并居中显示。
 */
public class TouchImageView extends ImageView
{
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix = new Matrix();
	private float[] mValues = new float[9];
	/** 相对适配大小的缩放倍数 */
	private float mScale = 1f;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context)
	{
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float factor = detector.getScaleFactor();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
				factor = target / mScale;
				mScale = target;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 按比例缩放到控件内并居中 */
	private void fitImage()
	{
		// 父类构造时也会调到这里，那时字段还没有初始化
		if (mMatrix == null)
			return;
		Drawable d = getDrawable();
		int vw = getWidth(), vh = getHeight();
		mScale = 1f;
		mMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0)
		{
			float s = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
			mMatrix.setScale(s, s);
			mMatrix.postTranslate((vw - d.getIntrinsicWidth() * s) / 2f, (vh - d.getIntrinsicHeight() * s) / 2f);
		}
		setImageMatrix(mMatrix);
	}

	/** 图片比控件小时居中，比控件大时不留空边 */
	private void fixTranslation()
	{
		Drawable d = getDrawable();
		if (d == null)
			return;
		mMatrix.getValues(mValues);
		float w = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
		float tx = mValues[Matrix.MTRANS_X], ty = mValues[Matrix.MTRANS_Y];
		float dx = fix(tx, w, getWidth()) - tx;
		float dy = fix(ty, h, getHeight()) - ty;
		mMatrix.postTranslate(dx, dy);
	}

	private static float fix(float trans, float content, float view)
	{
		if (content <= view)
			return (view - content) / 2f;
		return Math.max(view - content, Math.min(0, trans));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE)
				{
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					fixTranslation();
					setImageMatrix(mMatrix);
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一根手指后以剩下的手指为起点，避免图片跳动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
		}
		return true;
	}

	/**
	 * 放大后还能否向该方向拖动：direction < 0 向左(看左边)，> 0 向右(看右边)。
	 */
	@Override
	public boolean canScrollHorizontally(int direction)
	{
		Drawable d = getDrawable();
		if (d == null || mScale <= MIN_SCALE)
			return false;
		mMatrix.getValues(mValues);
		float tx = mValues[Matrix.MTRANS_X];
		float w = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
		if (direction < 0)
			return tx < -1f;
		return tx + w > getWidth() + 1f;
	}
}
