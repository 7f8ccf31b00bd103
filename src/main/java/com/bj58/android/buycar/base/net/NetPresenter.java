/*
 * Runs one network request and maps its progress onto NetView states. The constructor registers
 * itself with the view as the retry listener. request stores the data source, parameter and
 * callback, then calls retry, which the view's error layout also triggers. retry checks
 * connectivity, then either shows loading and fetches, or shows the network-error state and fails
 * the callback.
 */
package com.bj58.android.buycar.base.net;

import android.content.Context;

import com.bj58.android.common.utils.UtilsNet;

public class NetPresenter implements NetContract.RetryListener {
    protected NetContract.NetView view;
    protected Context context;
    private DataSource dataSource;
    private NetDataCallback callback;
    private Object requestParam;

    public NetPresenter(Context context, NetContract.NetView view) {
        this.context = context;
        this.view = view;
        view.accept(this);
    }

    /**
     * Must be called before retry works, because retry throws NullPointerException while callback
     * or dataSource is null; the stored values are reused on every later retry.
     */
    protected <T, P> void request(DataSource<P, T> dataSource, P requestParam, NetDataCallback<T> callback) {
        this.dataSource = dataSource;
        this.requestParam = requestParam;
        this.callback = callback;
        retry();
    }

    @Override
    public void retry() {
        if (view == null || callback == null || dataSource == null) {
            throw new NullPointerException("请先调用有参的updateData");
        }
        if (UtilsNet.checkNet(context)) {
            // 加载中
            view.showState(1);
            // Passing the view to the callback lets its default onSuccess and onFailure switch the
            // view to state 2 or 3.
            callback.setView(view);
            dataSource.fetch(requestParam, callback);
        } else {
            // 网络错误
            view.showState(4);
            // setView runs only in the connected branch, so the callback's default onFailure
            // switches to state 3 only if an earlier retry already gave it the view; otherwise
            // state 4 stays.
            callback.onFailure("网络异常");
        }
    }

    /**
     * Subclass overrides that skip the super call leave the view in whatever state it was already
     * showing.
     */
    public static abstract class NetDataCallback<T> implements DataSource.DataCallback<T> {
        private NetContract.NetView view;

        public void setView(NetContract.NetView view) {
            this.view = view;
        }

        @Override
        public void onSuccess(T data) {
            // 加载成功
            if (view != null) view.showState(2);
        }

        @Override
        public void onFailure(String error) {
            // 数据错误
            if (view != null) view.showState(3);
        }
    }
}
