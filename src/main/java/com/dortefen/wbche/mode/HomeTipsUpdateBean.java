/*
 * Describes a home-screen tip returned from a request: its titles, button labels, timestamp, id
 * and jump target. As a ShareJumpBean it reuses the tip's own title and content as the share title
 * and share content. The jump getters return the target fields unchanged. There are no setters, so
 * the fields are filled some other way than through this class's methods.
 */
package com.dortefen.wbche.mode;

import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.TargetParamsBean;

import java.io.Serializable;

public class HomeTipsUpdateBean extends BaseRequestResultBean implements ShareJumpBean, Serializable {

    /**
     * 主标题
     */
    private String title;
    /**
     * 副标题
     */
    private String content;
    /**
     * 行为
     */
    private String type;
    /**
     * 定向行为
     */
    private String targettitle;
    /**
     * 定向地址
     */
    private String targeturl;
    /**
     * 原生行为
     */
    private String nativeaction;
    /**
     * 原生行为参数
     */
    private TargetParamsBean targetparam;

    /**
     * 更新时间戳
     */
    private Long timestamp;

    /**
     * 更新ID
     */
    private String tipid;

    /**
     * 设置按钮文字
     */
    private String actiontitle;

    /**
     * 取消按钮文字
     */
    private String canceltitle;


    public String getActiontitle() {
        return actiontitle;
    }

    public String getCanceltitle() {
        return canceltitle;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the tipid field; the getter name differs from the field name.
     */
    public String getId() {
        return tipid;
    }

    @Override
    public String getNativeAction() {
        return nativeaction;
    }

    @Override
    public String getShareContent() {
        // The share content is the same subtitle string that the tip displays.
        return content;
    }

    @Override
    public String getShareTitle() {
        return title;
    }

    @Override
    public TargetParamsBean getTargetParamsBean() {
        return targetparam;
    }

    @Override
    public String getTargetTitle() {
        return targettitle;
    }

    @Override
    public String getTargetUrl() {
        return targeturl;
    }

    public Long getTimestamp() {
        // The value is a boxed Long and stays null when absent, so unboxing it without a check
        // would throw.
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return type;
    }
}
