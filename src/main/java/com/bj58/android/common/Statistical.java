package com.bj58.android.common;

/**
 * 上传统计
 **/
public interface Statistical {

    /**
     * 上传统计方法
     *
     * @param eventName 事件名称
     * @param clearData 是否清除数据
     */
    void writeToStatistical(String eventName, boolean clearData);
}
