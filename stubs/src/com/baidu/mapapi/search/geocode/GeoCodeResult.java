// Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCodeResult): the address asked for
// and the location found for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private final String mAddress;
	private final LatLng mLocation;

	GeoCodeResult(String address, LatLng location) {
		mAddress = address;
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
