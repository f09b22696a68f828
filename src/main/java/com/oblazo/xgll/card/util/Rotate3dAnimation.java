/*
 * Animation that turns a view around the Y axis from one angle to another while moving it along Z,
 * building each frame's matrix with a graphics Camera. initialize creates the Camera.
 * applyTransformation interpolates the angle and depth, divides the perspective terms by the
 * screen density, and shifts the matrix so the turn happens around the given centre.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴的 3D 翻转动画(明信片正反面翻转)。
 * 按屏幕密度修正透视，避免高密度屏上翻转时图像被拉得过大。
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private final float mScale;
	private Camera mCamera;

	/**
	 * @param fromDegrees 起始角度
	 * @param toDegrees 结束角度
	 * @param centerX 旋转中心 x
	 * @param centerY 旋转中心 y
	 * @param depthZ Z 轴位移
	 * @param reverse true 时 Z 轴位移由 0 增至 depthZ，否则由 depthZ 减至 0
	 */
	public Rotate3dAnimation(Context context, float fromDegrees, float toDegrees,
			float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
		mScale = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in time, e.g. from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();
		// save and restore stop the Camera's translate and rotate from piling up across frames.
		mCamera.save();
		if (mReverse) {
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// 透视分量按密度缩小
		float[] values = new float[9];
		matrix.getValues(values);
		// Dividing the perspective terms by density, e.g. 3, weakens the foreshortening to a
		// third.
		values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0] / mScale;
		values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1] / mScale;
		matrix.setValues(values);
		// Moving the centre to the origin first and back afterwards makes the turn pivot at
		// (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
