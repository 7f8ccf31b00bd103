package com.dortefen.lego.log;

import java.util.Map;

/**
 * Only onLog must be implemented. The other hooks do nothing by default.
 */
public abstract class LogListener {

    /**
     * 单条日志开始写入，日志数据在里面
     */
    public void onStart(Map<String, String> params) {

    }

    /**
     * 日志入库
     */
    public abstract void onLog(Map<String, String> params);


    /**
     * 每条日志的 datapool 里补充的参数
     */
    public void addHookParams(Map<String, String> params) {

    }

    /**
     * 每条日志的公共字段 (cookie_id, user_id, lego_cityid, backup, sourse, idpool)
     */
    public void addCommonParams(Map<String, String> params) {

    }

    /**
     * 上传日志文件时附带的参数
     */
    public void addExtraParams(Map<String, String> params) {

    }

    /**
     * 日志写入完成
     */
    public void onFinish(Map<String, String> params) {

    }

    /**
     * 日志写入失败
     */
    public void onFailure(Map<String, String> params) {

    }
}
