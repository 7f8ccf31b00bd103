package com.dortefen.lego.log;

import java.util.Map;

/**
 * Only onLog must be implemented. The start, finish and failure hooks do nothing by default.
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
