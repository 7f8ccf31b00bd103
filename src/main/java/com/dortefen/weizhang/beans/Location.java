/*
 * Serializable pair of latitude and longitude kept as Strings and null until set. Unlike
 * IllegalInfo.DirLocation, callers must parse them to get numbers.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;

public class Location implements Serializable {

    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
