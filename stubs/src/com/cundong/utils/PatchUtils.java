// Stand-in for ApkPatchLibrary (com.cundong.utils.PatchUtils, a native bspatch): applies a bsdiff patch to
// the old package to write the new one, handing on to jbsdiff (io.sigpipe.jbsdiff.Patch). Returns 0 on
// success, -1 on any failure (missing file, bad patch).
package com.cundong.utils;

import android.util.Log;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchUtils {

	/**
	 * 合成新安装包
	 * @param oldApk 旧安装包路径
	 * @param newApk 合成的新安装包路径
	 * @param patch 差分包路径
	 * @return 0 成功，其他为失败
	 */
	public static int patch(String oldApk, String newApk, String patch) {
		try {
			byte[] oldBytes = readFile(oldApk);
			byte[] patchBytes = readFile(patch);
			OutputStream out = new FileOutputStream(newApk);
			try {
				Patch.patch(oldBytes, patchBytes, out);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			Log.e("PatchUtils", "合成安装包失败", e);
			return -1;
		}
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
