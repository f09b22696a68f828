// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): a renderer, so nothing is drawn; it
// keeps the map status it is given (animated changes apply at once); markers are taken and not drawn.
package com.baidu.mapapi.map;

public class BaiduMap {

	private MapStatus mStatus = new MapStatus(null, 12f);

	BaiduMap() {
	}

	public void addOverlay(MarkerOptions options) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = new MapStatus(update.target != null ? update.target : mStatus.target,
				update.zoom != null ? update.zoom : mStatus.zoom);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}
}
