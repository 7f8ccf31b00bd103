package com.dortefen.weizhang.common.data;

import com.dortefen.weizhang.common.location.LocationData;

/**
 * The city the app last located, as the legacy car form reads it. Status "0" means the city is
 * open for queries.
 */
public class CityInfo {

    private final LocationData location;

    public CityInfo(LocationData location) {
        this.location = location;
    }

    public String getStatus() {
        return location.getIsopen();
    }

    public String getCityName() {
        return location.getCityName();
    }

    public String getCityId() {
        return location.getCityId();
    }

    public String getType() {
        return location.getType();
    }

    public String getAbbreviation() {
        return location.getSimpleName();
    }

    public String getCarType() {
        return location.getCartype();
    }

    public String getAppendType() {
        return location.getAppendtype();
    }

    public String getShortName() {
        return location.getShortName();
    }
}
