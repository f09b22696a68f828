/*
 * Copies files and saves bitmaps as JPEG files, writing through streams that closeQuietly shuts in
 * finally blocks, so they are closed on success and failure alike.
 */
package com.oblazo.kernel.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 复制文件，目标已存在时覆盖，缺少的上级目录会被建立。成功返回 true。
	 */
	public static boolean copyFile(File src, File dest) {
		if (src == null || !src.isFile()) {
			return false;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if it fails, opening the output stream throws and
			// the copy returns false.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			// Copies in 8192-byte chunks; an I/O error partway through returns false.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 把图片以 JPEG 存入目录 dirPath (不存在则建立)，文件名为当前毫秒数。
	 * 返回文件的绝对路径，失败返回 null。
	 */
	public static String bitmapToFile(Bitmap bitmap, String dirPath) {
		File dir = new File(dirPath);
		// Returns null only when the directory is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 keeps the most detail at the cost of file size.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 关闭失败无需处理
			}
		}
	}
}
