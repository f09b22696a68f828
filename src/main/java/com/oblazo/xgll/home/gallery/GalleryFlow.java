/*
 * Gives a Gallery a 3D cover-flow look. Each time the gallery draws a child it asks for a static
 * transformation. That call measures how far the child's centre lies from mCoveflowCenter, turns
 * the distance into a Y-axis angle, and builds a matrix that rotates the card and pushes it back.
 * mCoveflowCenter is set on every size change, and one Camera is reused for all children, saved
 * and restored around each use.
 */
package com.oblazo.xgll.home.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 带3D翻转效果的画廊：偏离中心的卡片绕Y轴旋转并推远，中间的卡片最近
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	/** 最大旋转角度 */
	private static final int MAX_ROTATION_ANGLE = 60;
	/** 最大缩放（Z轴平移，负数为拉近） */
	private static final int MAX_ZOOM = -120;

	private Camera mCamera = new Camera();
	/** 画廊中心的横坐标 */
	private int mCoveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		// Without this flag the Gallery never calls getChildStaticTransformation and the cards
		// stay flat, so every constructor sets it.
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Midpoint of the content area: width 480 with padding 20 on each side gives (480-40)/2+20
		// = 240.
		mCoveflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// Clearing first stops a previous frame's matrix from mixing into this one; returning true
		// tells the parent to apply the matrix.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// The offset is positive when the child lies left of centre, so left and right cards turn
		// in opposite directions.
		transformImage(child, t, getRotationAngle(mCoveflowCenter - childCenter, child.getWidth()));
		return true;
	}

	/**
	 * 卡片偏离中心的距离换算为旋转角度：偏离一个卡片宽度转满60度，再远也不超过60度
	 */
	static int getRotationAngle(int offset, int childWidth) {
		// Zero width returns 0 so the division below never runs with a zero divisor.
		if (offset == 0 || childWidth <= 0) {
			return 0;
		}
		// Offset 100 on a 200-wide card gives 100/200*60 = 30; an offset of -300 gives -90, which
		// is clamped to -60.
		int angle = (int) ((float) offset / childWidth * MAX_ROTATION_ANGLE);
		if (Math.abs(angle) > MAX_ROTATION_ANGLE) {
			angle = angle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
		}
		return angle;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix matrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		int rotation = Math.abs(rotationAngle);
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// 越靠近中心拉得越近
		if (rotation < MAX_ROTATION_ANGLE) {
			// Net Z push: angle 0 gives 100-120 = -20, the nearest; angle 30 gives 100-75 = 25; at
			// 60 this step is skipped and the card stays at 100.
			mCamera.translate(0.0f, 0.0f, (float) (MAX_ZOOM + rotation * 1.5));
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		// 以卡片中心为旋转中心
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
		// Restoring undoes this child's translate and rotate, so the next child starts from an
		// untouched camera.
		mCamera.restore();
	}
}
