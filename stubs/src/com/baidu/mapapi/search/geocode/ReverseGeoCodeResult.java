// Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the result type
// of a reverse geocode, named by OnGetGeoCoderResultListener; the stand-in makes none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
