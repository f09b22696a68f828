/*
 * Produces hex signature strings, one for an APK file on disk and one for an installed package, so
 * the two can be compared before an upgrade. The file path opens the APK as a JAR and takes the
 * signer certificate of the first signed content entry. The installed path asks PackageManager for
 * the package's signatures. Both use only the first certificate and return null when none is
 * found.
 */
package com.oblazo.xgll.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 安装包签名，用于升级前比较新包与已安装客户端是否同一签名
 */
public class SignUtils {

	/**
	 * 未安装的安装包的签名（第一个证书，十六进制），读不出时返回 null
	 */
	public static String getUnInstalledApkSignature(String apkPath) {
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(apkPath);
			byte[] buffer = new byte[8192];
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				// Directories carry no certificates and META-INF holds the signature files
				// themselves, so only content entries are checked.
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				// 证书要读完条目内容后才能取得
				InputStream in = jarFile.getInputStream(entry);
				while (in.read(buffer) != -1) {
				}
				in.close();
				// getCertificates is null for an unsigned entry, so the loop moves on to the next
				// one. If no entry is signed, the method returns null.
				Certificate[] certs = entry.getCertificates();
				if (certs != null && certs.length > 0) {
					return new Signature(certs[0].getEncoded()).toCharsString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * 已安装应用的签名（十六进制），取不到时返回 null
	 */
	public static String InstalledApkSignature(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				return info.signatures[0].toCharsString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
