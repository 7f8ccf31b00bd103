/*
 * Wraps a pay-success reply: Gson fills the order details from the "orderinfo" key and the share
 * data from the "sharevo" key.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

public class IllegalOrderPaySuccessBean extends BaseRequestResultBean {

    /**
     * The annotations fix the JSON keys, so the fields and accessors can be renamed without
     * changing the mapping; a missing key leaves its field null.
     */
    @SerializedName("orderinfo")
    private IllegalOrderInfoBean illegalOrderInfoBean;
    @SerializedName("sharevo")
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
