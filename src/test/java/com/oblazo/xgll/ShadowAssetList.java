package com.oblazo.xgll;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * AssetManager.list 像 Android 那样只列出这一层的名字。Robolectric 的 CppApkAssets.ForEachFile 把下层目录里的
 * 文件连同路径（"102/config.xml"）当作这一层的文件，只凭 apk 里的目录条目认出目录，而 aapt 不写目录条目；
 * Android 的 ApkAssets::ForEachFile 则在第一个“/”处截断，作为目录列出。由 robolectric.properties 的 shadows 启用。
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		if (names == null) {
			return null;
		}
		TreeSet<String> level = new TreeSet<String>();
		for (String name : names) {
			level.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		}
		return level.toArray(new String[0]);
	}
}
