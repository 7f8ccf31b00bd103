/*
 * Request result that adds one ShareInfoBean, null until set and returned as the same reference.
 */
package com.dortefen.weizhang.beans;

public class PayResultBean extends BaseRequestResultBean {

    private ShareInfoBean shareInfoBean;

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }
}
