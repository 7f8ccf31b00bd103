/*
 * A LogListener whose onLog ignores the parameters it receives.
 */
package com.dortefen.lego.log;

import java.util.Map;

/**
 * 未注册监听时使用: 不加参数, 不做记录
 */
public class DefaultLogListener extends LogListener {

    @Override
    public void onLog(Map<String, String> params) {
    }
}
