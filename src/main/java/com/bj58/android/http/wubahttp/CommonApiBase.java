/*
 * Common response fields: a numeric status code, a message and a boolean result.
 */
package com.bj58.android.http.wubahttp;

import com.bj58.android.http.BaseBean;

public class CommonApiBase extends BaseBean {
    public int code;

    public String msg;

    public boolean result;
}
