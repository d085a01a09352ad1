// Stand-in for the Baidu map search SDK (no registry serves it): indoor places, which the
// stand-in never gives (the app asks for none).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
