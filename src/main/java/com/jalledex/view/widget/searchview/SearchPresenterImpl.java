/*
 * Runs one search at a time. It subscribes to the query Observable, uses reflection to turn each
 * emitted value into rows of view-id-to-value maps, and feeds them back to the search view. Rows
 * are built on an io thread and delivered on the main thread. The subscription field holds the
 * current search so that a new one can cancel it.
 */
package com.jalledex.view.widget.searchview;

import android.util.Pair;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.jalledex.view.widget.searchview.annotation.SearchableField;
import com.jalledex.view.widget.searchview.annotation.SearchableMethod;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchPresenterImpl<T> implements
        SearchCallbacks.SearchPresenter<T> {

    private SearchCallbacks.SearchResultView view = null;

    private Subscription subscription = null;

    public SearchPresenterImpl(SearchCallbacks.SearchResultView view) {
        this.view = view;
    }

    /**
     * Uses the first declared field marked SearchableField as the row source. If there is none, or
     * it yields no rows, the value itself is tried. getDeclaredFields leaves out inherited fields.
     */
    private List<SparseArray<Object>> extractResults(T t) {
        List<SparseArray<Object>> result = new ArrayList<SparseArray<Object>>();

        try {
            Field[] fields = t.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(SearchableField.class)) {
                    field.setAccessible(true);
                    Object o = field.get(t);
                    collectResults(result, o);
                    break;
                }
            }

            if (result.isEmpty()) {
                collectResults(result, t);
            }

            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only a List produces rows; anything else adds nothing. Each element becomes one SparseArray
     * keyed by the SearchableMethod viewId values, holding what those methods return when invoked
     * with no arguments. For example, a method tagged with a title id that returns "abc" maps that
     * id to "abc".
     */
    private void collectResults(List<SparseArray<Object>> result, Object o) {
        if (o instanceof List<?>) {
            List<?> list = (List<?>) o;

            for (Object item : list) {
                SparseArray<Object> mappedItem = new SparseArray<Object>();

                try {
                    Method[] methods = item.getClass().getDeclaredMethods();
                    for (Method m : methods) {
                        if (m.isAnnotationPresent(SearchableMethod.class)) {
                            mappedItem.put(m.getAnnotation(SearchableMethod.class).viewId(), m
                                    .invoke(item));
                        }
                    }

                    // An element whose method throws is dropped entirely, because the catch skips
                    // this add.
                    result.add(mappedItem);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void search(Observable<T> single) {
        // Cancels the search still in flight so that a slower, older query cannot overwrite newer
        // results.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        subscription = single
                .observeOn(Schedulers.io())
                .map(new Func1<T, Pair<T, List<SparseArray<Object>>>>() {

                    @Override
                    public Pair<T, List<SparseArray<Object>>> call(T t) {
                        // Keeps the emitted value next to its rows so onNext can pass both to the
                        // view.
                        return new Pair<T, List<SparseArray<Object>>>(t, extractResults(t));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<T, List<SparseArray<Object>>>>() {

                    @Override
                    public void onCompleted() {
                        // Completion and error both end the loading state; an error shows no
                        // results and leaves the earlier ones in place.
                        view.onSearchEnd();

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onSearchEnd();

                        if (!isUnsubscribed()) {
                            unsubscribe();
                        }
                    }

                    @Override
                    public void onNext(Pair<T, List<SparseArray<Object>>> results) {
                        view.setT(results.first);
                        view.showResults(results.second);
                    }

                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread before any emission, so the
                        // loading indicator appears as the search begins.
                        view.onSearchStart();
                    }
                });
    }

}
