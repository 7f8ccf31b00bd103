/*
 * Rule-list response: a BaseBean carrying a list of NewAdRule entries. Each entry describes one
 * advertising rule by id, name, key, priority, ad company and slot, an on/off switch, a duration,
 * effective and invalid times, a timestamp, and a list of property/value expressions. All state
 * lives in private fields reached only through plain getters and setters, so nothing is validated,
 * ordered or derived here. Unset numbers read as 0, the switch reads as false and references read
 * as null.
 */
package com.bj58.android.ad.banner.bean;

import com.bj58.android.http.BaseBean;

import java.util.List;

public class NewAdRules extends BaseBean {


    /**
     * Null until setData is called; getData returns this same list rather than a copy.
     */
    private List<NewAdRule> data;

    public List<NewAdRule> getData() {
        return data;
    }

    public void setData(List<NewAdRule> data) {
        this.data = data;
    }

    /**
     * One rule entry; every value is stored exactly as it is set, with no range or consistency
     * checks between fields.
     */
    public static class NewAdRule {


        /**
         * No ordering by priority happens in this class; any ranking is left to the code that
         * reads the list.
         */
        private int priority;

        private String id;
        private String name;

        /**
         * The field is named key, but its accessors are getRuleKey and setRuleKey.
         */
        private String key;

        private String advertisementCompany;
        private String advertisementSlot;
        /**
         * Defaults to false when never set, so an unset rule reads as switched off.
         */
        private boolean switchOn;
        /**
         * Unset reads as 0; no unit conversion is done here.
         */
        private int durationSecond;
        /**
         * effectiveTime and invalidTime are stored independently, and nothing here checks that one
         * comes before the other.
         */
        private long effectiveTime;
        private long invalidTime;
        private long timestamp;

        /**
         * May be null or empty; each element pairs a property name with a string value.
         */
        private List<ExpressionsBean> expressions;

        public String getAdvertisementCompany() {
            return advertisementCompany;
        }

        public String getAdvertisementSlot() {
            return advertisementSlot;
        }

        public int getDurationSecond() {
            return durationSecond;
        }

        public long getEffectiveTime() {
            return effectiveTime;
        }

        public List<ExpressionsBean> getExpressions() {
            return expressions;
        }

        public String getId() {
            return id;
        }

        public long getInvalidTime() {
            return invalidTime;
        }

        public String getName() {
            return name;
        }

        public int getPriority() {
            return priority;
        }

        /**
         * Reads the key field; the accessor name differs from the field name.
         */
        public String getRuleKey() {
            return key;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public boolean isSwitchOn() {
            return switchOn;
        }

        public void setAdvertisementCompany(String advertisementCompany) {
            this.advertisementCompany = advertisementCompany;
        }

        public void setAdvertisementSlot(String advertisementSlot) {
            this.advertisementSlot = advertisementSlot;
        }

        public void setDurationSecond(int durationSecond) {
            this.durationSecond = durationSecond;
        }

        public void setEffectiveTime(long effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public void setExpressions(List<ExpressionsBean> expressions) {
            this.expressions = expressions;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInvalidTime(long invalidTime) {
            this.invalidTime = invalidTime;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        /**
         * Writes into key, so the value comes back through getRuleKey.
         */
        public void setRuleKey(String ruleKey) {
            this.key = ruleKey;
        }

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
        /**
         * A single property/value pair of strings, both null until set.
         */
        public static class ExpressionsBean {

            private String property;
            private String value;

            public String getProperty() {
                return property;
            }

            public String getValue() {
                return value;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

}
