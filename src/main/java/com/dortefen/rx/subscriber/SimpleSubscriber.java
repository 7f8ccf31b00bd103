/*
 * Base subscriber that unsubscribes on completion and ignores errors; subclasses supply onNext.
 */
package com.dortefen.rx.subscriber;

import rx.Subscriber;

public abstract class SimpleSubscriber<T> extends Subscriber<T> {

	@Override
	public void onCompleted() {
		unsubscribe();
	}

	@Override
	public void onError(Throwable e) {

	}
}
