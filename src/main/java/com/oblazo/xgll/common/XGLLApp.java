/*
 * Application subclass that sets up shared configuration, the RongIM client and one Baidu location
 * client when the process starts. The location client is configured once in onCreate. It delivers
 * each fix to whichever LocListener startLocation registered last, so callers share a single
 * client and only the latest listener hears results.
 */
package com.oblazo.xgll.common;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblazo.kernel.application.GBApplication;

import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 应用入口：初始化路径与手机信息（XGLLConfig）、融云（只在主进程），并提供百度定位。
 * 图片加载器在第一次使用时由 ImageLoad 初始化。
 */
public class XGLLApp extends GBApplication {

	public LocationClient mLocationClient;
	private LocListener mLocListener;

	public static XGLLApp Instance() {
		return (XGLLApp) GBApplication.Instance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs in every process of the app, unlike the RongIM initialisation below.
		new XGLLConfig(this);
		// 融云只在主进程初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			RongIM.init(this);
		}
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null fixes, and fixes that arrive with no listener registered, are dropped.
				if (location != null && mLocListener != null) {
					mLocListener.onReviceLoaction(location);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		// Requests a fix every 5000 ms while the client runs; coordinates are in the bd09ll
		// system, with address data included.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 开始定位，结果交给 listener（替换之前的监听），每 5 秒一次，直到 mLocationClient.stop()
	 */
	public void startLocation(LocListener listener) {
		mLocListener = listener;
		// A client that is already started is asked for an extra fix right away instead of being
		// started again.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 当前进程名，取不到时返回 null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			// Matches this process id among the running processes; a null process list gives null.
			for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}

	/**
	 * 定位结果回调
	 */
	public interface LocListener {
		void onReviceLoaction(BDLocation location);
	}
}
