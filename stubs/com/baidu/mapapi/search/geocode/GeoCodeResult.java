// Stand-in for the Baidu map search SDK (no registry serves it): a forward geocoding answer, which
// the stand-in never gives (the app only reverse-geocodes).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
