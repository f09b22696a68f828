// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one location fix. The stand-in's
// fixes come from the settings xgll.lat, xgll.lng, xgll.city and xgll.addr (System properties).
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mAddrStr;

	/** 按设置生成一次定位结果，缺省为北京天安门 */
	static BDLocation fromSettings() {
		BDLocation location = new BDLocation();
		location.mLatitude = Double.parseDouble(System.getProperty("xgll.lat", "39.915119"));
		location.mLongitude = Double.parseDouble(System.getProperty("xgll.lng", "116.403963"));
		location.mCity = System.getProperty("xgll.city", "北京市");
		location.mAddrStr = System.getProperty("xgll.addr", "北京市东城区东长安街");
		return location;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
