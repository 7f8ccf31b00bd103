/*
 * Carries a channel code and a source code, both ints that start at OTHER, plus a public pageType
 * string. Callers set the codes through setters and read them back only as decimal strings. The
 * nested Channel and Source classes hold the named code values as constants.
 */
package com.bj58.android.buycar.bean;

import java.io.Serializable;

public class CarStatistics implements Serializable{

    /**
     * The value is fixed, so Java serialization compares it instead of one computed from the
     * class's members.
     */
    private static final long serialVersionUID = 1549071516888570238L;
    private int channel = Channel.OTHER;
    private int source = Source.OTHER;
    /**
     * This field is public and starts as the empty string, so it is read and assigned directly; it
     * has no accessor.
     */
    public String pageType = "";

    /**
     * String.valueOf gives the decimal form of the int. For example, after
     * setChannel(Channel.PUSH) this returns "3", and with no setter call it returns "0".
     */
    public String getChannelStr() {
        return String.valueOf(channel);
    }

    public String getSourceStr() {
        return String.valueOf(source);
    }

    /**
     * Any int is accepted here; no check limits the value to the Source constants.
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public static final class Channel {
        /** 其他**/
        public static final int OTHER = 0;
        /** 车Tab**/
        public static final int TAB_CAR = 1;
        /** 签到任务 **/
        public static final int SIGN_TASK = 2;
        /** 推送 **/
        public static final int PUSH = 3;
    }

    public static final class Source {
        /** 其他**/
        public static final int OTHER = 0;
        /** 热门车系（精选车）**/
        public static final int HOT_CAR_SERIES = 1;
        /** 热门品牌**/
        public static final int HOT_BRAND = 2;
        /** 特色标签**/
        public static final int SPECIAL_LABEL = 3;
        /** 价格级别**/
        public static final int PRICE_LEVEL = 4;
        /** 全部品牌**/
        public static final int ALL_BRAND = 5;
        public static final int SELECT_CAR = 6;
        /** 车Tab 精选车 banner 第一个**/
        public static final int BANNER_XC1 = 1;
        /** 车Tab 精选车 banner 第二个**/
        public static final int BANNER_XC2 = 2;
        /** 车Tab 精选车 banner 第三个**/
        public static final int BANNER_XC3 = 3;
        /** 车Tab 品牌 banner 第一个**/
        public static final int BANNER_NEW_C1 = 4;
        /** 车Tab 品牌 banner 第二个**/
        public static final int BANNER_NEW_C2 = 5;
        /** 车Tab 品牌 banner 第三个**/
        public static final int BANNER_NEW_C3 = 6;

        /**
         * CXTJ_DL, CXTJ_LB and CXTJ_XQ take 7, 8 and 9, the next numbers after the banner
         * constants.
         */
        public static final int CXTJ_DL = 7;
        public static final int CXTJ_LB = 8;
        public static final int CXTJ_XQ = 9;
    }
}
