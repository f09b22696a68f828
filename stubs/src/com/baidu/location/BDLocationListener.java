// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): receives the fixes a
// LocationClient stand-in delivers on the main looper.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
