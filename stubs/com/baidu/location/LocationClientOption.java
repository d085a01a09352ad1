// Stand-in for the Baidu location SDK's request options (see LocationClient).
package com.baidu.location;

public class LocationClientOption {

    boolean needAddress;
    boolean openGps;
    String addrType = "";
    String coorType = "gcj02";
    int scanSpan;
    boolean needLocationDescribe;
    boolean needPoiList;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** "all" asks for the address as well. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
        needAddress |= "all".equals(addrType);
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
        this.needPoiList = needPoiList;
    }
}
