/*
 * Adapts an rx Subscriber to a single onResult hook: each emitted item is forwarded to onResult,
 * errors are only logged through Logger2, and completion does nothing.
 */
package com.dortefen.weizhang.callback;

import com.dortefen.android.lib.commons.Logger2;

import rx.Subscriber;

public abstract class SubscriberCallback<T> extends Subscriber<T> {

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    Logger2.error(e.getMessage(), e);
  }

  public abstract void onResult(T t);

  @Override
  public void onNext(T t) {
    onResult(t);
  }
}
