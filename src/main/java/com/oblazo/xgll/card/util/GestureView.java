/*
 * Shows a bitmap clipped to a frame described by a list of points, and lets the user drag it with
 * one finger or pinch-zoom and rotate it with two. init reduces the points to a bounding box and
 * builds the clip path in box-local coordinates. It also builds a starting matrix that scales the
 * bitmap to cover the box and centres it. onTouchEvent rebuilds mMatrix from a snapshot taken at
 * gesture start and calls invalidate. onDraw then positions the view on the box, clips to the path
 * and draws the bitmap through mMatrix.
 */
package com.oblazo.xgll.card.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class GestureView extends View {
	public static final int Mode_None = 0;
	public static final int Mode_Drag = 1;
	public static final int Mode_Zoom = 2;
	/**
	 * These bounds clamp the scale of one pinch relative to the matrix at pinch start, not the
	 * total zoom, so repeated pinches can compound past either limit.
	 */
	public static final float MIN_SCALE = 0.3f;
	public static final float MAX_SCALE = 1.5f;
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private float mDownX;
	private float mDownY;
	private int mMode;
	private float mAngle;
	/**
	 * Pivot for zoom and rotation, fixed at the midpoint of the two fingers when the second finger
	 * goes down.
	 */
	private PointF mPoint;
	private boolean mIsSelected;
	private Matrix mMatrix;
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds from it, so the offsets of
	 * successive moves do not add up.
	 */
	private Matrix mSavedMatrix;
	private Matrix mResultMatrix;
	private Bitmap mBitmap;
	private Path mPath;
	private Matrix mOperateMatrix;
	private int mShape;
	/**
	 * Each row is an x,y pair in parent coordinates; at least one row is needed, because
	 * getMinFromArray and getMaxFromArray read element 0.
	 */
	private float[][] mCoord;
	private float mDistance;
	private DisplayMetrics mMetrics;

	public GestureView(Activity activity, float[][] coord, Bitmap bitmap,
			int shape) {
		super(activity);
		mMatrix = new Matrix();
		mSavedMatrix = new Matrix();
		mResultMatrix = new Matrix();
		mMode = 0;
		mPoint = new PointF();
		mOperateMatrix = new Matrix();
		mCoord = coord;
		mBitmap = bitmap;
		mShape = shape;
		init();
	}

	private void init() {
		mMetrics = getContext().getResources().getDisplayMetrics();
		// Splits the points into x and y arrays so the bounding box can be taken per axis.
		float[] absFrame = new float[mCoord.length];
		float[] ordFrame = new float[mCoord.length];
		for (int i = 0; i < mCoord.length; i++) {
			absFrame[i] = mCoord[i][0];
			ordFrame[i] = mCoord[i][1];
		}
		mLeft = getMinFromArray(absFrame);
		mTop = getMinFromArray(ordFrame);
		mRight = getMaxFromArray(absFrame);
		mBottom = getMaxFromArray(ordFrame);
		initOperateMatrix();
		mMatrix.set(mOperateMatrix);
		mPath = new Path();
		// shape 3 is a circle, every other shape is a polygon
		if (mShape != 3) {
			// Points are shifted by mLeft and mTop because onDraw lays the view out at the box, so
			// drawing happens in box-local coordinates.
			for (int i = 0; i < mCoord.length; i++) {
				if (i == 0) {
					mPath.moveTo(mCoord[i][0] - mLeft, mCoord[i][1] - mTop);
				} else {
					mPath.lineTo(mCoord[i][0] - mLeft, mCoord[i][1] - mTop);
				}
			}
			mPath.close();
		} else {
			// The circle is centred in the box, and its radius is half the box width plus one
			// pixel; the box height does not affect the radius.
			mPath.addCircle((mRight - mLeft) / 2, (mBottom - mTop) / 2, (mRight
					- mLeft + 2) / 2, Path.Direction.CW);
		}
	}

	private void initOperateMatrix() {
		// Picks the larger of the two scale factors so the bitmap covers the box and is then
		// centred. For example, a 200x100 box and a 400x200 bitmap give scaleX 0.5 and scaleY 1.0.
		// Scale 1.0 is chosen, with translateX (200-400)/2 = -100 and translateY (100-200)/2 =
		// -50.
		float maxLength = Math.max(mRight - mLeft, mBottom - mTop);
		float scaleX = maxLength / mBitmap.getWidth();
		float scaleY = maxLength / mBitmap.getHeight();
		if (scaleX >= scaleY) {
			mOperateMatrix.postScale(scaleX, scaleX);
			float translateX = (mRight - mLeft - mBitmap.getWidth() * scaleX) / 2;
			float translateY = (mBottom - mTop - mBitmap.getHeight() * scaleX) / 2;
			mOperateMatrix.postTranslate(translateX, translateY);
		} else {
			mOperateMatrix.postScale(scaleY, scaleY);
			float translateX = (mRight - mLeft - mBitmap.getWidth() * scaleY) / 2;
			float translateY = (mBottom - mTop - mBitmap.getHeight() * scaleY) / 2;
			mOperateMatrix.postTranslate(translateX, translateY);
		}
	}

	/**
	 * An empty array throws ArrayIndexOutOfBoundsException, because element 0 is read first.
	 */
	private float getMinFromArray(float[] frameArray) {
		float value = frameArray[0];
		for (float frame : frameArray) {
			if (frame < value) {
				value = frame;
			}
		}
		return value;
	}

	private float getMaxFromArray(float[] frameArray) {
		float value = frameArray[0];
		for (float frame : frameArray) {
			if (frame > value) {
				value = frame;
			}
		}
		return value;
	}

	@SuppressLint("DrawAllocation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDraw(Canvas canvas) {
		// Forces the view bounds to the frame's box on every draw, regardless of where the parent
		// placed it.
		layout((int) mLeft, (int) mTop, (int) mRight, (int) mBottom);
		super.onDraw(canvas);
		try {
			canvas.save();
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Clipping keeps any part of the bitmap that is moved outside the frame from being
			// drawn.
			canvas.clipPath(mPath);
			canvas.drawBitmap(mBitmap, mMatrix, null);
			if (mIsSelected) {
				Paint strokePaint = new Paint();
				strokePaint.setAntiAlias(true);
				strokePaint.setColor(0xFFFF0000);
				strokePaint.setStyle(Paint.Style.STROKE);
				int stokeWidth = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 2, mMetrics);
				strokePaint.setStrokeWidth(stokeWidth);
				// The outline joins consecutive points and closes back from the last point to the
				// first; it follows the points even when the frame is drawn as a circle.
				for (int i = 0; i < mCoord.length; i++) {
					if (i == mCoord.length - 1) {
						canvas.drawLine(mCoord[i][0] - mLeft, mCoord[i][1]
								- mTop, mCoord[0][0] - mLeft, mCoord[0][1]
								- mTop, strokePaint);
					} else {
						canvas.drawLine(mCoord[i][0] - mLeft, mCoord[i][1]
								- mTop, mCoord[i + 1][0] - mLeft,
								mCoord[i + 1][1] - mTop, strokePaint);
					}
				}
			}
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
			// On a drawing failure, the view switches to a software layer where the API level
			// allows it and requests another draw.
			if (Build.VERSION.SDK_INT > 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer-index bits, so that a second finger going down matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mMode = Mode_Drag;
			mDownX = event.getX();
			mDownY = event.getY();
			mSavedMatrix.set(mMatrix);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMode = Mode_Zoom;
			// Finger distance and angle at this moment are the baselines that ACTION_MOVE compares
			// against.
			mDistance = getDistance(event);
			mAngle = getAngle(event);
			mSavedMatrix.set(mMatrix);
			updateMidPoint(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == Mode_Zoom) {
				mResultMatrix.set(mSavedMatrix);
				// For example, a baseline of 100 px and a current distance of 200 px give 2.0,
				// which is clamped to 1.5.
				float mScale = getDistance(event) / mDistance;
				if (mScale <= MIN_SCALE) {
					mScale = MIN_SCALE;
				} else if (mScale >= MAX_SCALE) {
					mScale = MAX_SCALE;
				}
				// Rotation in degrees since the pinch began, applied about the same pivot as the
				// scale.
				float Angle = getAngle(event) - mAngle;
				mResultMatrix.postScale(mScale, mScale, mPoint.x, mPoint.y);
				mResultMatrix.postRotate(Angle, mPoint.x, mPoint.y);
				mMatrix.set(mResultMatrix);
				invalidate();
			} else if (mMode == Mode_Drag) {
				mResultMatrix.set(mSavedMatrix);
				// Offset is measured from where the first finger went down, so the picture follows
				// that finger.
				float deltalX = event.getX() - mDownX;
				float deltalY = event.getY() - mDownY;
				mResultMatrix.postTranslate(deltalX, deltalY);
				mMatrix.set(mResultMatrix);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, and later moves do nothing until a new
			// ACTION_DOWN.
			mMode = Mode_None;
			break;
		}
		// Every event is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 手指触到屏幕之后两点触点之间的距离
	 */
	@SuppressLint("FloatMath")
	public float getDistance(MotionEvent event) {
		// Uses pointers 0 and 1, so it needs at least two fingers on the view.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 手指触到屏幕之后两点触点之间的中点坐标
	 */
	public void updateMidPoint(MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mPoint.set(x / 2, y / 2);
	}

	/**
	 * 手指触到屏幕之后两点触点之间的角度
	 */
	public float getAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		// atan2 gives the angle of the line from pointer 1 to pointer 0, in radians between -π and
		// π; it is converted to degrees below.
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}
}
