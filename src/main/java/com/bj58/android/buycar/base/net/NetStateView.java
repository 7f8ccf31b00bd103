/*
 * Builds one layout that holds a content container, an animated loading image and a tappable error
 * layout, and switches between them by a numeric state. The constructor inflates everything and
 * calls the abstract createContent straight away, so that method runs before any subclass
 * constructor body. showState shows or hides the loading view, the error layout and the inner
 * container. A tap on the error layout calls the retry listener handed in through accept.
 */
package com.bj58.android.buycar.base.net;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bj58.android.buycar.R;
import com.jalledex.view.CommonDraweeView;
import com.jalledex.view.widget.QuametoDraweeView;

/**
 * 网络状态View，包含 加载和重试等view
 */
public abstract class NetStateView implements NetContract.NetView {
    private View rootView;
    private FrameLayout containerLayout;
    private QuametoDraweeView loadingView;
    private View errorLayout;
    private QuametoDraweeView errorView;
    private Context context;
    private NetContract.RetryListener retryListener;
    private boolean hidden;

    public NetStateView(Context context) {
        this.context = context;
        initView();
    }

    public abstract View createContent();

    // 传入1时显示内部布局，其他值隐藏
    private void setInnerVisible(int visible) {
        // The view returned by createContent must contain a view with id inner_data_container; it
        // is looked up on every call, and if it is missing an exception is thrown.
        View innerView = containerLayout.findViewById(R.id.inner_data_container);
        if (innerView == null) {
            throw new RuntimeException("你没有在布局中添加要隐藏和现实的container主布局");
        } else {
            // Only 1 makes the inner view visible; any other value, for example 0, sets it to
            // GONE.
            innerView.setVisibility(visible == 1 ? View.VISIBLE : View.GONE);
        }
    }

    // state：0、1 加载中；2 成功；3 数据错误；4 网络错误
    @Override
    public void showState(int state) {
        // While hidden is true, every state change is ignored.
        if (hidden) {
            return;
        }
        // A state outside 0 to 4, for example 5, changes nothing.
        switch (state) {
            case 0:
            case 1:
                // 显示加载和动画
                loadingView.setVisibility(hidden ? View.GONE: View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                // 隐藏内部布局
                setInnerVisible(hidden ? 1 : 0);
                break;
            case 3:
            case 4:
                // 隐藏内部布局
                setInnerVisible(0);
                // 显示错误页面
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 显示内部布局
                setInnerVisible(1);
                loadingView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void accept(NetContract.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void initView() {
        // Inflated with a null parent, so the root has no layout params from a parent until a host
        // attaches it.
        rootView = View.inflate(context, R.layout.fragment_network_base,null);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.flyt_fragment_container);
        loadingView = (QuametoDraweeView) rootView.findViewById(R.id.loading_view_base_fragment);
        // Fresco controller that plays the animated loading drawable automatically.
        com.facebook.drawee.controller.AbstractDraweeController loadingController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_loading))
                .build();
        loadingView.setController(loadingController);
        errorLayout = rootView.findViewById(R.id.ll_network_error);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retryListener is set only through accept; NetPresenter's constructor is one
                // caller that does this.
                retryListener.retry();
            }
        });
        errorView = (QuametoDraweeView) rootView.findViewById(R.id.sdv_network_error);
        com.facebook.drawee.controller.AbstractDraweeController errorController = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(CommonDraweeView.getResourceUri(R.drawable.jxedtbaseui_loading_view_error))
                .build();
        errorView.setController(errorController);
        // A fade duration of zero makes the error image appear without a fade-in.
        errorView.getHierarchy().setFadeDuration(0);
        // The content is added last, after the loading and error views are wired up, and it sits
        // in the container that setInnerVisible searches.
        View contendView = createContent();
        containerLayout.addView(contendView);
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
