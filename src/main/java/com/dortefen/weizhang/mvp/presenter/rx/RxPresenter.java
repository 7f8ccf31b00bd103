/*
 * Runs the Observable built by createObservable on the IO scheduler and delivers its events on the
 * Android main thread to a BaseCallback. It keeps the resulting Subscription so that unsubscribe
 * can cancel it. Errors are sorted by exception type, and partly by callback type, into the
 * callback's order-error, failed or message hooks. Only the latest subscription is held, so
 * callers here call unsubscribe before each new execute.
 */
package com.dortefen.weizhang.mvp.presenter.rx;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.network.CommHttpException;
import com.dortefen.android.lib.network.CommLoginException;
import com.dortefen.wbche.exception.CommIllSubmitErrorException;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.callback.BaseCallback;
import com.dortefen.weizhang.callback.OrderErrorCallback;
import com.dortefen.weizhang.callback.ResultCallback;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.RxUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/***
 * 在 IO 线程执行 createObservable() 返回的请求，并在主线程回调结果
 */
public abstract class RxPresenter<T> {
    /**
     * Starts as an empty subscription, so unsubscribe before any execute has something to cancel.
     */
    private Subscription subscription =  Subscriptions.empty();
    private final Scheduler ioScheduler = Schedulers.io();
    private final Scheduler mainScheduler = AndroidSchedulers.mainThread();

    protected RxPresenter() {
    }


    /**
     * Called anew on each execute, so every call builds a fresh request stream.
     */
    protected abstract Observable<T> createObservable();

    public void execute(final BaseCallback<T> callback) {
        this.subscription = createObservable()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Subscriber<T>() {

                    @Override
                    public void onStart() {
                        // Runs when subscribe is called, in the calling thread and before any
                        // value, so the callback's onFinish hook fires as the request begins.
                        // reset follows only on normal completion, not after an error.
                        callback.onFinish();
                    }

                    @Override
                    public void onCompleted() {
                        callback.reset();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The checks run in order. A submit error reaches onOrderError only when
                        // the callback is an OrderErrorCallback, and a login exception reaches
                        // onFailed only for a ResultCallback. Otherwise the error falls through to
                        // the later checks.
                        if (throwable instanceof CommIllSubmitErrorException && callback instanceof OrderErrorCallback) {
                            ((OrderErrorCallback) callback)
                                    .onOrderError(((CommIllSubmitErrorException) throwable).getErrorInfo());
                        } else if (throwable instanceof CommLoginException && callback instanceof ResultCallback) {
                            ((ResultCallback) callback).onFailed();
                        } else if (throwable instanceof CommHttpException) {
                            callback.onMessage(throwable.getMessage());
                        } else {
                            Logger2.error(throwable.getMessage(), throwable);
                            // Unrecognised failures are logged with their stack, and the callback
                            // gets a fixed resource string instead of the raw exception text.
                            callback.onMessage(ResourceUtils.getStringById(R.string.public_error_network));
                        }
                    }

                    @Override
                    public void onNext(T value) {
                        callback.onValue(value);
                    }
                });

    }

    public void unsubscribe() {
        RxUtils.unsubscribeQuietly(subscription);
    }
}
