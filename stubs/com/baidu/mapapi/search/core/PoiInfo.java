// Stand-in for the Baidu map search SDK (no registry serves it): one place, as the searches in
// Places answer it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT
    }

    public String uid;
    public String name;
    public String address;
    public LatLng location;
    public POITYPE type = POITYPE.POINT;
}
