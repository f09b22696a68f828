/*
 * Abstract app settings; each constructor call stores its object, so instance() returns the latest
 * one built, or null before any.
 */
package com.oblazo.kernel.config;

public abstract class GBBaseConfig {
	private static GBBaseConfig me;

	public static GBBaseConfig instance() {
		return me;
	}
	
	public GBBaseConfig() {
		me = this;
	}

	// 判断是否是调试状态
	public abstract boolean isDebug();

	public abstract String getAppPath();

	public abstract String getAppCachePath();
}
