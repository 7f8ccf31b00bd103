/*
 * Wraps a list of BJCardBean as a request result; the list is null until setCardBeans runs and is
 * returned by reference.
 */
package com.dortefen.weizhang.beans;

import java.util.List;

public class BJCardOrderListBean extends BaseRequestResultBean {
    private static final long serialVersionUID = 3313698539917947234L;

    private List<BJCardBean> cardBeans;

    public List<BJCardBean> getCardBeans() {
        return cardBeans;
    }

    public void setCardBeans(List<BJCardBean> cardBeans) {
        this.cardBeans = cardBeans;
    }
}
