// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): names the image of a marker
// (a drawable resource id); nothing is drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
