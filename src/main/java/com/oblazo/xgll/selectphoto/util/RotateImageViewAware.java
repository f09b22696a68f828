package com.oblazo.xgll.selectphoto.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.IOException;

/**
 * 按照片 EXIF 里的方向把图片转正后再显示；路径为空时照原样显示。
 */
public class RotateImageViewAware extends ImageViewAware
{
	private String mPath;

	public RotateImageViewAware(ImageView imageView, String path)
	{
		super(imageView);
		mPath = path;
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view)
	{
		int degree = readDegree(mPath);
		if (degree != 0 && bitmap != null)
		{
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		super.setImageBitmapInto(bitmap, view);
	}

	/** 读取照片的旋转角度 */
	private static int readDegree(String path)
	{
		if (TextUtils.isEmpty(path))
			return 0;
		try
		{
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e)
		{
			return 0;
		}
	}
}
