/*
 * Holds the default filter choices for car selection: price ranges, car levels, countries and
 * sales orderings. Each entry carries a tag string plus its filter value. Every class here is
 * Serializable, so the whole tree can go through an Intent or Bundle.
 */
package com.bj58.android.buycar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选车页默认筛选项，读自 assets/buycar/car_select_filter.json。
 * 价格以万元为单位，"-1" 表示不限。
 */
public class DefaultCarFilterBean implements Serializable {
    private List<PriceFilter> pricelist;
    private List<CarlevelFilter> carlevellist;
    private List<CountryFilter> countrylist;
    /**
     * Unlike the other lists, this one is public and has no getter.
     */
    public List<sale> sales;

    public List<PriceFilter> getPricelist() {
        return pricelist;
    }

    public List<CarlevelFilter> getCarlevellist() {
        return carlevellist;
    }

    public List<CountryFilter> getCountrylist() {
        return countrylist;
    }

    public static class PriceFilter implements Serializable {
        private String tag;
        /**
         * Stored as strings, not numbers, so callers must convert them and handle the unlimited
         * value before comparing.
         */
        private String minprice;
        private String maxprice;

        public String getTag() {
            return tag;
        }

        public String getMinprice() {
            return minprice;
        }

        public String getMaxprice() {
            return maxprice;
        }
    }

    public static class CarlevelFilter implements Serializable {
        private String tag;
        private String serieslevel;

        public String getTag() {
            return tag;
        }

        public String getSerieslevel() {
            return serieslevel;
        }
    }

    public static class CountryFilter implements Serializable {
        private String tag;
        private String countryid;

        public String getTag() {
            return tag;
        }

        public String getCountryid() {
            return countryid;
        }
    }

    /**
     * 销量排序项。
     */
    public static class sale implements Serializable {
        public String tag;
        public int order;
    }
}
