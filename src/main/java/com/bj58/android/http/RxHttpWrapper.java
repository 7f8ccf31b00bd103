/*
 * Adapts a Request2 to an RxJava Observable. The RxHttpEngine call runs on the io scheduler, and
 * results arrive on the Android main thread. toObservable emits one response and then completes,
 * or emits a single error whose message is always the no-network text. toBusinessObservable adds a
 * check on the bean's code.
 */
package com.bj58.android.http;

import com.bj58.android.basenetwork.R;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.exception.BusinessException;
import com.bj58.android.common.exception.QuametoException;
import com.bj58.android.common.exception.NetworkException;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsNet;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.rx.RxHttpEngine;

import java.net.UnknownHostException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxHttpWrapper {
    public static <T> Observable<T> toObservable(Request2<T> request2) {
        // Observable.create is cold, so each subscription performs its own network check and its
        // own request.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Without a connection the request is never sent.
                    if (!UtilsNet.checkNet(UtilsToolsParam.getParamContext())) {
                        subscriber.onError(new NetworkException(ResourcesUtils.getString(R.string.no_network)));
                        return;
                    }
                    // The call returns the parsed result directly, holding the io thread until it
                    // is done.
                    T response = RxHttpEngine.getEngine().createCall(request2).call();
                    // A null result is reported with the same no-network text, but as
                    // QuametoException.
                    if (response == null) {
                        subscriber.onError(new QuametoException(ResourcesUtils.getString(R.string.no_network)));
                        return;
                    }
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Throwable t) {
                    // Only UnknownHostException maps to NetworkException. Every other Throwable
                    // becomes QuametoException, and the original cause is only logged.
                    if (t instanceof UnknownHostException) {
                        subscriber.onError(new NetworkException(ResourcesUtils.getString(R.string.no_network)));
                    } else {
                        subscriber.onError(new QuametoException(ResourcesUtils.getString(R.string.no_network)));
                    }
                    // Logging comes after onError, so the subscriber is told first.
                    L.e("RxHttpEngineWrapper", t.getMessage(), t);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Errors from toObservable pass through flatMap unchanged.
     */
    public static <T extends BaseBean> Observable<T> toBusinessObservable(Request2<T> request2) {
        return toObservable(request2)
                .flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T t) {
                        // Codes 0 and 1 count as success. Any other code, for example 2, becomes a
                        // BusinessException carrying that code and msg, so subscribers receive it
                        // in onError.
                        if (t.getCode() == 0 || 1 == t.getCode()) {
                            return Observable.just(t);
                        } else {
                            return Observable.error(new BusinessException(t.getCode(), t.getMsg()));
                        }
                    }
                });
    }
}
