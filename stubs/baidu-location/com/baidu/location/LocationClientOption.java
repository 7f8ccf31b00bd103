// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClientOption: the request
// settings. The stand-in honours the scan span (0 = one fix per start).
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    int timeOut = 12000;
    String addrType = "noaddr";
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
