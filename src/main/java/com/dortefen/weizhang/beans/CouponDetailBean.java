/*
 * Describes one coupon or prize: its code, description, icon, price, validity times, state, rule
 * entries and share data. It also serves as a JumpBean. getType, getTargetUrl, getTargetTitle and
 * getNativeAction return the stored fields unchanged, while getTargetParamsBean always returns
 * null. RuleInfo entries each pair a description text with an image URL.
 */
package com.dortefen.weizhang.beans;

import java.io.Serializable;
import java.util.List;

public class CouponDetailBean extends BaseRequestResultBean implements JumpBean {

    private String id;
    private String name;
    private String contact;
    private String code;
    private String prizeDesc;
    private String iconUrl;
    private String type;
    private String toastInfo;
    private String targetUrl;
    private String targetTitle;
    private String nativeAction;
    /**
     * price is a String kept as given. No numeric parsing happens here.
     */
    private String price;
    /**
     * effectTime and expireTime are longs that read 0 until set. This class does not check that
     * one comes before the other.
     */
    private long effectTime;
    private long expireTime;
    /**
     * state is a plain int with no range check. It reads 0 until setState is called.
     */
    private int state;
    /**
     * Null until setRuleInfos is called. getRuleInfos returns the stored list reference itself.
     */
    private List<RuleInfo> ruleInfos;
    /**
     * Held as set. getShareInfoBean returns the same reference, or null if it was never set.
     */
    private ShareInfoBean shareInfoBean;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToastInfo() {
        return toastInfo;
    }

    public void setToastInfo(String toastInfo) {
        this.toastInfo = toastInfo;
    }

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

    @Override
    public String getNativeAction() {
        return nativeAction;
    }

    public void setNativeAction(String nativeAction) {
        this.nativeAction = nativeAction;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<RuleInfo> getRuleInfos() {
        return ruleInfos;
    }

    public void setRuleInfos(List<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
    }

    /**
     * Always returns null, whatever the other fields hold, so no target parameters go with this
     * bean's jump.
     */
    @Override
    public TargetParamsBean getTargetParamsBean() {
        return null;
    }

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    /**
     * Serializable with two String fields, so a list of these can be serialized along with the
     * outer bean. Both fields read null until set.
     */
    public static class RuleInfo implements Serializable {

        private String desc;
        private String imgUrl;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
