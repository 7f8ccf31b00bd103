package com.dortefen.weizhang.beans;

/**
 * 在页面跳转时用到，获取跳转的标题，Url
 *
 */
public interface JumpBean {

    public String getNativeAction();

    /**
     * Some implementations here return null for this and for getNativeAction, so callers must
     * handle null.
     */
    public TargetParamsBean getTargetParamsBean();

    /**
     * 跳转后标题显示的内容
     *
     * @return 跳转后页面顶端显示的内容
     */
    public String getTargetTitle();

    /**
     * 需要跳转到的Url
     *
     * @return 跳转到的Url
     */
    public String getTargetUrl();

    /**
     * 需要跳转到类型，根据不同的类型做出不同的跳转
     *
     * @return 跳转类型
     */
    public String getType();
}
