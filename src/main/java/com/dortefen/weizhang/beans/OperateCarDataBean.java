/*
 * Request result that adds a single long carid, which is read-only here and 0 until filled.
 */
package com.dortefen.weizhang.beans;

public class OperateCarDataBean extends BaseRequestResultBean {

    private long carid;

    public long getCarid() {
        return carid;
    }
}
