package com.jalledex.view;

/**
 *
 * Desc：Fragment处理Activity回退消息接口
 *
 * Fragment实现此接口，Activity将拦截Back Key的处理以保证页面状态的一致性
 */
public interface BackPressHandler {

    /**
     * 若处理了Activity的BackPressed消息，返回true；否则返回false由Activity处理
     */

    boolean handleBackPressed();
}
