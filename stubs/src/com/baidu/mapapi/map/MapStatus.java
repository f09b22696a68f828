// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus): the centre and zoom level a BaiduMap
// stand-in was last given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
