/*
 * Response envelope with a message, a numeric code and a result that carries a type, a version and
 * a list of GuideAdQuametoAdItem entries.
 */
package com.bj58.android.ad.banner.bean;

import java.util.List;

public class GuideAdQuameto {

    public String msg;

    public long code;

    public AdQuameto result;


    public static class AdQuameto {
        public String type;

        public String version;

        public List<GuideAdQuametoAdItem> quameto_ads;
    }

}
