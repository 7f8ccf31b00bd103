/*
 * Constants for analytics page types, action types and parameter keys, plus three helpers that
 * report an event through AnalyticsUtils. Two helpers build an ordered parameter map from a
 * CarStatistics; the third sends the channel as a single value.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.commonanalytics.AnalyticsUtils;

import java.util.LinkedHashMap;

public class CarAnalyticsAll {
    public static final String PAGETYPE_Car = "Car";
    public static final String ACTIONTYPE_ListPrice = "ListPrice";
    public static final String PAGETYPE_CarPriceoff = "CarPriceoff";
    public static final String ACTIONTYPE_BottomPrice = "BottomPrice";
    public static final String PAGETYPE_CarPrice = "CarPrice";

    public static final String PAGETYPE_Type = "type";
    public static final String ACTIONTYPE_ListPicture = "ListPicture";
    public static final String PAGETYPE_TypePicture = "TypePicture";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_SOURCE = "source";
    public static final String ACTIONTYPE_Recommend = "Recommend";

    public static final String ACTIONTYPE_Topadvertisement = "Topadvertisement";
    public static final String ACTIONTYPE_Picture = "Picture";
    public static final String ACTIONTYPE_CarDrive = "CarDrive";
    /**
     * Holds the same text as ACTIONTYPE_CarDrive.
     */
    public static final String PAGETYPE_CarDrive = "CarDrive";
    public static final String KEY_ID = "id";

    /**
     * LinkedHashMap keeps insertion order, so id comes before channel; for example, adIDStr "12"
     * with channel "home" gives {id=12, channel=home}.
     */
    public static void writeClientLogWithIdAndChannel(String pagetype, String actiontype, String adIDStr, CarStatistics carStatistics) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put(KEY_ID, adIDStr); //key1 为ID
        param.put(KEY_CHANNEL, carStatistics.getChannelStr()); //key2 为channel的值
        AnalyticsUtils.reportEventWithParams(pagetype, actiontype, param);

    }

    /**
     * Reads channel and then source from carStatistics; a null carStatistics throws
     * NullPointerException before anything is reported.
     */
    public static void writeClientLogBoth(String pagetype, String actiontype, CarStatistics carStatistics) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put(KEY_CHANNEL, carStatistics.getChannelStr()); //key1为channel
        param.put(KEY_SOURCE, carStatistics.getSourceStr()); //key2 为source值
        AnalyticsUtils.reportEventWithParams(pagetype, actiontype, param);
    }

    public static void writeClientLogWithChannel(String pagetype, String actiontype, CarStatistics carStatistics) {
        // Sends the channel as a one-element array instead of a key-value map.
        AnalyticsUtils.reportEventWithValue(pagetype, actiontype, new String[]{carStatistics.getChannelStr()});
    }
}
