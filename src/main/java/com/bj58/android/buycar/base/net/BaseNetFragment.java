/*
 * Fragment base that wraps a subclass's content view in a NetStateView, which adds loading and
 * error layers with a retry tap. onCreateView builds the NetStateView, whose constructor calls
 * createView; it then calls initViews and returns the wrapper's root. Every state shown by the
 * wrapper is also passed on to onStateChanged.
 */
package com.bj58.android.buycar.base.net;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalledex.Fragment.BaseFragment;

/**
 * 带网络显示状态的Fragment基类，内置loading和error布局及错误重试，status状态等<br>
 * 无法处理view与view的点击事件，需要处理的请自行处理
 */
public abstract class BaseNetFragment extends BaseFragment implements View.OnClickListener {
    private NetContract.NetView presenter;
    protected Context context;

    public abstract void initViews();

    /**
     * @return 返回fragment的内容View
     */
    public abstract View createView();

    /**
     * 对网络状态的监控，如果需要做显隐操作等逻辑则override
     *
     * @param state 当前的网络状态，是loading还是加载main的view
     */
    public void onStateChanged(int state) {

    }

    /**
     * Stays null until onCreateView has run.
     */
    protected final NetContract.NetView getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        //如果fragment需要处理布局中的view与view交互，可以重写这个方法
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the container before the NetStateView is built, so createView and initViews,
        // which both run later, can read it.
        context = container.getContext();
        presenter = new NetStateView(context) {
            @Override
            public View createContent() {
                return BaseNetFragment.this.createView();
            }

            @Override
            public void showState(int state) {
                super.showState(state);
                BaseNetFragment.this.onStateChanged(state);
            }
        };
        // Runs after the content view exists, because the NetStateView constructor has already
        // called createView.
        initViews();
        return presenter.getRootView();
    }


}
