/*
 * Wraps an RxJava Subject in a SerializedSubject so that calls from several threads reach it one
 * at a time; the no-argument form wraps a new PublishSubject.
 */
package com.dortefen.rx.subject;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class SubjectWrapper<T> {

    private final Subject<T, T> subject;

    /**
     * Creates a new PublishSubject wrapper, with a serialized writable
     * property.
     */
    public SubjectWrapper() {
        this(PublishSubject.<T> create());
    }

    public SubjectWrapper(Subject<T, T> subject) {
        this.subject = new SerializedSubject<>(subject);
    }

    public static <T> SubjectWrapper<T> create() {
        return new SubjectWrapper<>();
    }

}
