package com.bj58.android.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 界面用的 Handler: 子类重写 handleMessage; 页面结束时用 removeCallbacksAndMessages(null) 清掉消息
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super();
    }

    public WeakHandler(Looper looper) {
        super(looper);
    }
}
