/*
 * Pairs share information with a picture URL as one request result; both are null until set.
 */
package com.dortefen.weizhang.beans;

public class BJCardServiceBean extends BaseRequestResultBean {
    /**
     * This id is separate from the base class's serialVersionUID of 1.
     */
    private static final long serialVersionUID = 6600760413909159104L;

    private ShareInfoBean shareInfoBean;

    private String picUrl;

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
