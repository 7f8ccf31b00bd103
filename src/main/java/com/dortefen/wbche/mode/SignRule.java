/*
 * Request result that carries a rules text and a ShareInfoBean as plain properties, on top of
 * BaseRequestResultBean's fields.
 */
package com.dortefen.wbche.mode;

import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.ShareInfoBean;

public class SignRule extends BaseRequestResultBean {
    private String rules;

    private ShareInfoBean share;

    public String getRules() {
        return rules;
    }

    public ShareInfoBean getShare() {
        return share;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public void setShare(ShareInfoBean share) {
        this.share = share;
    }
}
