/*
 * Request result that adds a channel string and an IMEI string to the fields inherited from
 * BaseRequestResultBean, through plain getters and setters.
 */
package com.dortefen.wbche.mode;

import com.dortefen.weizhang.beans.BaseRequestResultBean;

public class GrayBugBean extends BaseRequestResultBean {

    private String channel;
    private String imei;

    public String getChannel() {
        return channel;
    }

    public String getImei() {
        return imei;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
