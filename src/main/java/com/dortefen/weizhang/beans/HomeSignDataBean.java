/*
 * Holds the data for the check-in home screen: the user's check-in value and signed flag, a
 * force-update flag, two goods lists, three text blocks, and carousel data kept both as NoticeBean
 * objects and as plain strings. NoticeBean implements JumpBean, so a carousel entry can be handed
 * to the same jump handling as other JumpBean types. Every accessor only stores or returns a
 * field, and nothing here relates the two goods lists or the two carousel lists to each other.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

/**
 * 用来获取签到页面链接到的bean
 *
 */
public class HomeSignDataBean extends BaseRequestResultBean {

    private static final long serialVersionUID = -2838939996055471852L;

    private int checkInNum;
    /**
     * An int flag, not a boolean; callers test its value themselves, and the shown code gives it
     * no meaning.
     */
    private int forceUpdate;
    private List<HomeSignGoodsBean> homeSignGoodsBeans;
    /**
     * The field keeps the is prefix, and its accessors are the usual boolean bean pair isSigned()
     * and setSigned().
     */
    private boolean isSigned;
    private String legendMsg;
    private String minusMsg;
    private String rules;
    /**
     * Carousel entries with jump targets; noticeMsgs holds separate plain strings, and the class
     * does not keep the two lists the same length.
     */
    private List<NoticeBean> noticeBeanList;
    /**
     * Shares the HomeSignGoodsBean type with homeSignGoodsBeans, so one item type serves both
     * lists; the two are independent references and either may be null on its own.
     */
    private List<HomeSignGoodsBean> comingGoods;
    private List<String> noticeMsgs;

    /**
     * 获取是否已经签到的一个状态，一个布尔类型
     *
     * @return 是否签到的一个状态
     */
    public boolean isSigned() {
        return isSigned;
    }

    /**
     * 获取签到数值
     *
     * @return 签到数值
     */
    public int getCheckInNum() {
        return checkInNum;
    }

    /**
     * 获取即将可兑换的商品(对象是HomeSignGoodsBean)的列表
     *
     * @return 即将可兑换的商品集合列表
     */
    public List<HomeSignGoodsBean> getComingGoods() {
        return comingGoods;
    }

    /**
     * 获取是否强制升级的控制的状态
     *
     * @return 强制升级的标识
     */
    public int getForceUpdate() {
        return forceUpdate;
    }

    /**
     * 获取吉分频首页吉分商城的list
     *
     * @return 吉分频首页吉分商城的list
     */
    public List<HomeSignGoodsBean> getHomeSignGoodsBeans() {
        return homeSignGoodsBeans;
    }

    /**
     * 获得吉分频首页的图例栏内容
     *
     * @return 吉分频的图例栏内容
     */
    public String getLegendMsg() {
        return legendMsg;
    }

    /**
     * 获得吉分频首页的减分介绍内容
     *
     * @return 吉分频首页的减分介绍内容
     */
    public String getMinusMsg() {
        return minusMsg;
    }

    /**
     * 获取吉分频轮播list
     *
     * @return 吉分频轮播list
     */
    public List<NoticeBean> getNoticeBeanList() {
        return noticeBeanList;
    }

    /**
     * 轮播上显示的信息
     *
     * @return 字符串类型的list，显示在吉分频轮播上
     */
    public List<String> getNoticeMsgs() {
        return noticeMsgs;
    }

    /**
     * 获得吉分频首页的规则介绍内容
     *
     * @return 吉分频首页的规则介绍
     */
    public String getRules() {
        return rules;
    }

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public void setComingGoods(List<HomeSignGoodsBean> comingGoods) {
        this.comingGoods = comingGoods;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setHomeSignGoodsBeans(
            List<HomeSignGoodsBean> homeSignGoodsBeans) {
        this.homeSignGoodsBeans = homeSignGoodsBeans;
    }

    public void setLegendMsg(String legendMsg) {
        this.legendMsg = legendMsg;
    }

    public void setMinusMsg(String minusMsg) {
        this.minusMsg = minusMsg;
    }

    public void setNoticeBeanList(List<NoticeBean> noticeBeanList) {
        this.noticeBeanList = noticeBeanList;
    }

    public void setNoticeMsgs(List<String> noticeMsgs) {
        this.noticeMsgs = noticeMsgs;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    /**
     * 吉分频首页上的轮播Bean
     *
     */
    public static class NoticeBean implements JumpBean {

        /**
         * These jump fields are read through the JumpBean methods below; NoticeBean has no target
         * params of its own.
         */
        private String nativeAction;
        private String noticeId;
        private String noticeMsg;
        private String targettitle;
        private String targeturl;
        private String type;

        /**
         * Part of JumpBean; noticeId and noticeMsg are extra data that the interface does not
         * expose.
         */
        @Override
        public String getNativeAction() {
            return nativeAction;
        }

        /**
         * 获取轮播的id
         *
         * @return 轮播的id
         */
        public String getNoticeId() {
            return noticeId;
        }

        /**
         * 获取吉分频轮播上显示的信息
         *
         * @return 轮播的信息
         */
        public String getNoticeMsg() {
            return noticeMsg;
        }

        /**
         * Always null, so callers working through JumpBean must handle a missing params object for
         * carousel entries.
         */
        @Override
        public TargetParamsBean getTargetParamsBean() {
            return null;
        }

        /**
         * 跳转过后标题显示的内容
         *
         * @return 跳转后页面顶上显示的标题
         */
        @Override
        public String getTargetTitle() {
            return targettitle;
        }

        /**
         * 轮播对应跳转的Url
         *
         * @return 轮播所对应跳转的Url
         */
        @Override
        public String getTargetUrl() {
            return targeturl;
        }

        /**
         * 轮播点击后的跳转类型标识
         *
         * @return 轮播点击的类型标识
         */
        @Override
        public String getType() {
            return type;
        }

        public void setNativeAction(String nativeAction) {
            this.nativeAction = nativeAction;
        }

        public void setNoticeId(String noticeId) {
            this.noticeId = noticeId;
        }

        public void setNoticeMsg(String noticeMsg) {
            this.noticeMsg = noticeMsg;
        }

        /**
         * The setter names use lowercase title and url, while the getters are getTargetTitle and
         * getTargetUrl, so search for both forms when renaming.
         */
        public void setTargettitle(String targettitle) {
            this.targettitle = targettitle;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
