// Stand-in for the Baidu map search SDK (no registry serves it): the order of nearby results.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
