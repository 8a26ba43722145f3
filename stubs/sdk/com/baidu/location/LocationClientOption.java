// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span matters; coordinates come as Android gives them, with no address.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }
}
