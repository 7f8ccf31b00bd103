/*
 * Holds a request result listing PoiContent entries, each a point with names, address, counts, a
 * Location, contact text and target fields. The list is created empty and has no setter, so it is
 * filled in place through getContents. PoiContent answers JumpBean with fixed values: getType
 * always returns "webview", getNativeAction and getTargetParamsBean always return null, and
 * getTargetUrl and getTargetTitle return the stored fields.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoiContentResult extends BaseRequestResultBean {

    /**
     * Starts as an empty ArrayList, so getContents returns an empty list rather than null until
     * entries are added. With no setter, the same list object stays in place for the life of the
     * result.
     */
    private List<PoiContent> contents = new ArrayList<PoiContent>();

    public List<PoiContent> getContents() {
        return contents;
    }

    /**
     * PoiContent has no field of this type. Ordinals follow the listed order, so STATION_POI is 0
     * and FOURS_POI is 4.
     */
    public enum PoiType {
        STATION_POI, PARK_POI, TRAFFIC_POI, HEIGHT_POI, FOURS_POI
    }

    /**
     * A POI whose openInfoFlag is 1 opens its detail page, a web page at targetUrl.
     */
    public static class PoiContent implements JumpBean, Serializable {

        private String roadid;
        private String uid;
        private String street_id;
        private String name;
        private String address;
        private String roadName;
        private int count;
        /**
         * count and probability are ints with no range check. This class does not limit
         * probability to any span.
         */
        private int probability;
        private String context;
        private int illegalType;
        /**
         * Location keeps lat and lng as Strings, so any distance or map use needs parsing. The
         * field is null until setLocation is called.
         */
        private Location location;
        private String telephone;
        private String illegalact;
        /**
         * distance is an int stored as given and 0 until set.
         */
        private int distance;
        private String message;
        private int cooperation;
        private String targetUrl;
        private String targetTitle;
        /**
         * openInfoFlag is an int that reads 0 until set. No method here branches on it, and the
         * JumpBean getters return the same values whatever it holds.
         */
        private int openInfoFlag;

        public String getRoadid() {
            return roadid;
        }

        public void setRoadid(String roadid) {
            this.roadid = roadid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setStreet_id(String street_id) {
            this.street_id = street_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getProbability() {
            return probability;
        }

        public void setProbability(int probability) {
            this.probability = probability;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public int getIllegalType() {
            return illegalType;
        }

        public void setIllegalType(int illegalType) {
            this.illegalType = illegalType;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getIllegalact() {
            return illegalact;
        }

        public void setIllegalact(String illegalact) {
            this.illegalact = illegalact;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getCooperation() {
            return cooperation;
        }

        public void setCooperation(int cooperation) {
            this.cooperation = cooperation;
        }

        /**
         * Returns the stored targetUrl, which is null until setTargetUrl is called.
         */
        @Override
        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        public String getTargetTitle() {
            return targetTitle;
        }

        public void setTargetTitle(String targetTitle) {
            this.targetTitle = targetTitle;
        }

        public int getOpenInfoFlag() {
            return openInfoFlag;
        }

        public void setOpenInfoFlag(int openInfoFlag) {
            this.openInfoFlag = openInfoFlag;
        }

        /**
         * Always null, so a POI carries no native action.
         */
        @Override
        public String getNativeAction() {
            return null;
        }

        /**
         * Always null, so no target parameters go with a POI jump.
         */
        @Override
        public TargetParamsBean getTargetParamsBean() {
            return null;
        }

        /**
         * Always returns "webview" for every POI, whatever openInfoFlag or cooperation hold.
         */
        @Override
        public String getType() {
            return "webview";
        }
    }
}
