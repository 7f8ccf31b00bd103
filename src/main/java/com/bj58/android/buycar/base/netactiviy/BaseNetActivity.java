/*
 * Activity base that turns setContentView(layoutId) into a NetStateView wrapping the inflated
 * layout, so each screen gets loading and error states. Each state change also reaches
 * onStateChanged, and the wrapper is available through getNetView.
 */
package com.bj58.android.buycar.base.netactiviy;

import android.view.View;

import com.bj58.android.buycar.base.BaseMvpActivity;
import com.bj58.android.buycar.base.net.NetContract;
import com.bj58.android.buycar.base.net.NetStateView;

/**
 * 带网络显示状态的Activity基类
 */
public abstract class BaseNetActivity extends BaseMvpActivity {
    private NetContract.NetView netView;

    /**
     * 对网络状态的监控，如果需要做显隐操作等逻辑则override
     *
     * @param state 当前的网络状态，是loading还是加载main的view
     */
    public void onStateChanged(int state) {

    }

    /**
     * inflate内容layout
     *
     * @param layoutId 布局文件
     */
    protected View inflateContent(int layoutId) {
        // Uses the context field inherited from the base activity, with no parent view.
        return View.inflate(context, layoutId, null);
    }

    /**
     * Stays null until setContentView(int) has been called.
     */
    protected NetContract.NetView getNetView(){
        return netView;
    }
    @Override
    public void setContentView(final int layoutId) {
        // Only the int overload is replaced; the inflated layout must contain
        // inner_data_container, or the first showState call throws.
        netView = new NetStateView(this) {
            @Override
            public View createContent() {
                View view = inflateContent(layoutId);
                return view;
            }

            @Override
            public void showState(int state) {
                super.showState(state);
                BaseNetActivity.this.onStateChanged(state);
            }
        };
        // The activity displays the wrapper's root view, not the bare layout.
        super.setContentView(netView.getRootView());
    }

}
