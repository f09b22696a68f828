/*
 * Reads the saved Weibo access token from private SharedPreferences and wraps it in an
 * Oauth2AccessToken. Only the token string is filled in, so the other fields of the returned
 * object keep their defaults.
 */
package com.oblazo.xgll.common.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 读取保存的微博授权 token（SharedPreferences "com_weibo_sdk_android" 中的 access_token）
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	/**
	 * 读出保存的 token，没有保存过时 token 为空串
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// A null context returns null, not an empty token, so callers must check for both.
		if (context == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		return token;
	}
}
