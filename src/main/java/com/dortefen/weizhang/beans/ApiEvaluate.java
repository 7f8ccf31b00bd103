/*
 * Nested Gson model of the reply. result holds abtest_h5url, whose data has the used-car URL, and
 * advert_interval, whose data.header_banner holds two IntervalBean entries. Field names match the
 * JSON keys, except the two banner fields, whose keys come from @SerializedName. There are getters
 * only. An object missing from the JSON reads as null and a missing int as 0, so callers must
 * check each level.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the config API (CFG host) for type "advert_interval,abtest_h5url", read by Gson
 * through VolleyUtil. code 0 means the result is valid.
 */
public class ApiEvaluate {

    private int code;
    private ResultEntity result;

    public int getCode() {
        return code;
    }

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {

        private AbtestH5urlBean abtest_h5url;
        private AdvertIntervalBean advert_interval;

        public AbtestH5urlBean getAbtest_h5url() {
            return abtest_h5url;
        }

        public AdvertIntervalBean getAdvert_interval() {
            return advert_interval;
        }

        public static class AbtestH5urlBean {

            private DataBeanXX data;

            /**
             * Returns null when the reply lacks abtest_h5url.data, so a chain such as
             * getResult().getAbtest_h5url().getData() needs a check at each step.
             */
            public DataBeanXX getData() {
                return data;
            }

            /**
             * DataBeanXX and DataBeanX are distinct types: this one carries the URL, the other the
             * banner settings.
             */
            public static class DataBeanXX {

                /** Used-car page URL. */
                private String ershouche;

                public String getErshouche() {
                    return ershouche;
                }
            }
        }

        public static class AdvertIntervalBean {

            private DataBeanX data;

            public DataBeanX getData() {
                return data;
            }

            public static class DataBeanX {

                private HeaderBannerBean header_banner;

                public HeaderBannerBean getHeader_banner() {
                    return header_banner;
                }

                public static class HeaderBannerBean {

                    /**
                     * The JSON key differs from the Java name. The field can be renamed, but
                     * changing the annotation's key stops it being filled.
                     */
                    @SerializedName("header_banner_buycar_new_car")
                    private IntervalBean headerBannerBuycarNewCar;
                    @SerializedName("header_banner_buycar_index")
                    private IntervalBean headerBannerBuycarIndex;

                    public IntervalBean getHeaderBannerBuycarNewCar() {
                        return headerBannerBuycarNewCar;
                    }

                    public IntervalBean getHeaderBannerBuycarIndex() {
                        return headerBannerBuycarIndex;
                    }

                    /** Banner intervals of one car-market page. */
                    public static class IntervalBean {

                        /**
                         * interval and scrollinterval are plain ints with no unit given in this
                         * code; absent keys leave them 0.
                         */
                        private int interval;
                        private int scrollinterval;

                        public int getInterval() {
                            return interval;
                        }

                        public int getScrollinterval() {
                            return scrollinterval;
                        }
                    }
                }
            }
        }
    }
}
