/*
 * Adapts a blocking Task into an RxJava Observable source. Each subscription calls task.call once,
 * on the subscribing thread. It then emits a single value followed by completion, or the error.
 */
package com.dortefen.commoncode.network.rx;

import rx.Observable;
import rx.Subscriber;

/**
 * 每次订阅执行一次任务: 结果交给 onNext, 异常交给 onError
 */
public class RequestOnSubscribe<T> implements Observable.OnSubscribe<T> {

    private final Task<T> task;

    public RequestOnSubscribe(Task<T> task) {
        this.task = task;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        try {
            T value = task.call();
            // Nothing is emitted if the subscriber unsubscribed while the task was running.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        } catch (Throwable e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        }
    }
}
