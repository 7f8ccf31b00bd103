package com.dortefen.weizhang.beans;

import com.google.gson.a.c;

/**
 * Pay-success response that pairs the order details with share data. Either field is null until
 * set.
 */
public class IllegalOrderPaySuccessBean extends BaseRequestResultBean {

    @c(a = "orderinfo")
    private IllegalOrderInfoBean illegalOrderInfoBean;
    @c(a = "sharevo")
    private ShareInfoBean shareInfoBean;

    public IllegalOrderInfoBean getIllegalOrderInfoBean() {
        return illegalOrderInfoBean;
    }

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setIllegalOrderInfoBean(IllegalOrderInfoBean illegalOrderInfoBean) {
        this.illegalOrderInfoBean = illegalOrderInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }
}
