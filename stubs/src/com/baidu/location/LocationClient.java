// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): a device, so no positioning is
// done; start() and requestLocation() deliver the location the settings give (see BDLocation) to the
// registered listeners on the main looper, repeated every scan span (1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = BDLocation.fromSettings();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.getScanSpan() >= 1000) {
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option == null ? new LocationClientOption() : option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mDeliver);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** 请求一次定位：未 start 时返回 1，否则返回 0 并在主线程回调 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mDeliver);
		mHandler.post(mDeliver);
		return 0;
	}
}
