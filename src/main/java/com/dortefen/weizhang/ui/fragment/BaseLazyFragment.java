/*
 * Turns a pager fragment's visibility changes into onFirstShow, onVisible and onInvisible
 * callbacks for subclasses. onAttach resets the state through onRefreshStart. The next
 * onViewCreated caches the root view and, if the page is already visible, dispatches at once.
 * After that, setUserVisibleHint dispatches on each change. onFirstShow fires at most once after
 * each reset, and onInvisible only follows an onVisible.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * <p>
 * Fragment延时加载<br>
 * 注意:已重写BaseFragment的部分方法
 * </p>
 *
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * 数据已经加载
     */
    private boolean dataLoaded;
    /**
     * 首次加载
     */
    private boolean pendingInit;
    /**
     * 使用缓存View
     */
    private boolean useCachedView;
    /**
     * 缓存的rootView
     */
    private View rootView;

    /**
     * 调用onVisible/onInvisible 的入口
     */
    private void dispatchVisible(boolean visible) {
        if (visible)
            onVisible();
        else
            onInvisible();
    }
    
    protected void parseArguments(Bundle savedInstanceState) {
        
    }
    
    protected void onViewReady(View view, Bundle savedInstanceState) {

    }

    protected void onRefreshStart() {
        // Clearing rootView makes the next onViewCreated behave like a first creation.
        // getArguments may be null here, so parseArguments must accept null.
        pendingInit = true;
        dataLoaded = false;
        rootView = null;
        useCachedView = true;

        parseArguments(getArguments());
    }

    protected void onFirstShow() {

    }

    /**
     * 对用户可见时回调
     */
    protected void onVisible() {

    }

    /**
     * 对用户不可见时回调
     */
    protected void onInvisible() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onRefreshStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Only the first view after a reset is cached and checked for visibility; later
        // onViewCreated calls skip the dispatch.
        if (rootView == null) {
            rootView = view;

            if (getUserVisibleHint()) {
                if (pendingInit) {
                    onFirstShow();
                    pendingInit = false;
                }
                dispatchVisible(true);
                dataLoaded = true;
            }
        }

        onViewReady(view, savedInstanceState);

        // useCachedView is true after every reset, so super receives the cached root. That is the
        // same view on first creation, but an older view when the view is recreated.
        super.onViewCreated(useCachedView ? rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hint changes that arrive before any view exists are ignored here; onViewCreated reads
        // getUserVisibleHint itself instead.
        if (rootView == null) {
            return;
        }
        if (pendingInit && isVisibleToUser) {
            onFirstShow();
            pendingInit = false;
        }
        // dataLoaded marks that onVisible was the last dispatch. So true, false, false yields
        // onVisible then a single onInvisible, while a repeated true fires onVisible again.
        if (isVisibleToUser) {
            dispatchVisible(true);
            dataLoaded = true;
        } else if (dataLoaded) {
            dataLoaded = false;
            dispatchVisible(false);
        }
        
    }
}
