/*
 * Request result that adds three Strings, a title, tips and a phone. It declares getters only, and
 * each reads null until filled.
 */
package com.dortefen.weizhang.beans;

public class OrderErrorInfo extends BaseRequestResultBean {

    private String title;
    private String tips;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getPhone() {
        return phone;
    }
}
