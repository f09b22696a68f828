// Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCoder): a server, so no lookup is
// made; every geocode answers, on the main looper, a result with no error at the location the settings
// xgll.lat and xgll.lng give (System properties, the same defaults as the BDLocation stand-in).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		final LatLng location = new LatLng(Double.parseDouble(System.getProperty("xgll.lat", "39.915119")),
				Double.parseDouble(System.getProperty("xgll.lng", "116.403963")));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(new GeoCodeResult(option.mAddress, location));
				}
			}
		});
		return true;
	}
}
