// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): only the scan span
// changes what the LocationClient stand-in does (a span of 1000 ms or more repeats the fix); the other
// options are taken and have no effect, as the stand-in always gives the set location with its address.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private int mScanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}
}
