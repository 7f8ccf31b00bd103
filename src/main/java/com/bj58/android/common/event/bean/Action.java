/*
 * Public fields mirror the JSON keys of a page-jump action, with a generic payload carried in
 * extparam.
 */
package com.bj58.android.common.event.bean;

import java.io.Serializable;

/**
 * 页面跳转动作 (Gson 解析): actiontype 为 loadpage 时按 pagetype 打开页面, extparam 是给页面的附加数据
 */
public class Action<T> {

    public String actiontype;

    public String pagetype;

    public String title;

    public String url;

    public String deeplink;

    public AdShareInfo share;

    public int flag;

    /**
     * 打开页面时记的行为日志
     */
    public Clientlog clientlog;

    public T extparam;

    public String getPagetype() {
        return pagetype;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The unchecked cast throws ClassCastException when the parsed payload does not implement
     * Serializable; a null payload comes back as null.
     */
    public Serializable getExtparam() {
        return (Serializable) extparam;
    }
}
