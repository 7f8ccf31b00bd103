/*
 * Fits RxJava's retryWhen: each error becomes either a timer, whose emission triggers a
 * resubscribe, or the error itself.
 */
package com.dortefen.commoncode.network.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements
        Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    /**
     * Lives on the instance and is never reset, so retries are counted across every subscription
     * that shares this object.
     */
    private int retryCount = 0;
    private long delayMs;

    public RetryWithDelay( final int maxRetries, long delayMs) {
        this.maxRetries = maxRetries;

        // A zero or negative delay becomes 10 ms.
        delayMs = delayMs <= 0 ? 10 : delayMs;
        this.delayMs = delayMs;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return applyRetry(observable);
    }

    public Observable<?> applyRetry(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // With maxRetries 3, errors one to three each wait delayMs and then
                        // resubscribe; the fourth error is passed on.
                        if (retryCount < maxRetries) {
                            retryCount++;
                            // When this Observable calls onNext, the original
                            // Observable will be retried (i.e. re-subscribed).
                            return Observable.timer(delayMs,
                                    TimeUnit.MILLISECONDS);
                        }

                        // Max retries hit. Just pass the error along.
                        return Observable.error(throwable);
                    }
                });
    }
}
