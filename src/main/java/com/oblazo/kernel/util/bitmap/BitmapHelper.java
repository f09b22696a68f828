/*
 * Shrinks bitmaps and image files. scaleWithXY rescales a bitmap in memory. compressBmpToFile
 * first reads only the image size, decodes at a power-of-two sample size, then lowers JPEG quality
 * step by step before writing the bytes to dest.
 */
package com.oblazo.kernel.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;
	/** 压缩后文件的目标大小 */
	private static final int MAX_BYTES = 200 * 1024;
	private static final int MIN_QUALITY = 30;

	private BitmapHelper() {
	}

	/**
	 * 按比例缩放图片 (宽高同一比例)。比例为 1 时返回原图。
	 */
	public static Bitmap scaleWithXY(Bitmap src, float scale) {
		// For scale 1 the result is src itself, not a copy.
		if (scale == 1f) {
			return src;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * 把图片文件 srcPath 压缩后以 JPEG 写入 dest：最长边缩到 1280 像素以内，
	 * 再逐步降低质量直到不超过 200KB (质量最低 30)。成功返回 true。
	 */
	public static boolean compressBmpToFile(String srcPath, File dest) {
		if (srcPath == null) {
			return false;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding bounds only reads the size without allocating pixels; an unreadable file leaves
		// non-positive sizes and returns false.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return false;
		}
		int sample = 1;
		// Example: for a 4000x3000 image the loop tries 4000, 2000 and 1000, stopping at sample 4,
		// so the decoded longest side is about 1000.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return false;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// Quality steps 90, 80 and so on down to 30, and stops there even if the output still
		// exceeds 200KB.
		while (bos.size() > MAX_BYTES && quality > MIN_QUALITY) {
			quality -= 10;
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		}
		// The JPEG bytes are already in bos, so the bitmap can be recycled before the file is
		// written.
		bitmap.recycle();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest);
			bos.writeTo(fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// 关闭失败无需处理
				}
			}
		}
	}
}
