// Stand-in for the Baidu location SDK's fix (see LocationClient).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    int locType;
    Address address = new Address(null);
    String province;
    String city;
    String cityCode;
    List<Poi> poiList = new ArrayList<>();

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Baidu's own city number, not the region code. */
    public String getCityCode() {
        return cityCode;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
