/*
 * Holds the two interfaces linking the view and the presenter: the view receives start, value,
 * results and end, and the presenter receives each query's Observable.
 */
package com.jalledex.view.widget.searchview;

import android.util.SparseArray;

import java.util.List;

import rx.Observable;

/**
 * Contract between QuametoSearchView and SearchPresenterImpl. The nested interfaces are
 * package-private.
 */
public class SearchCallbacks {

    interface SearchResultView<T> {

        public void onSearchStart();

        public void showResults(List<SparseArray<Object>> results);

        public void onSearchEnd();

        public void setT(T t);

    }

    interface SearchPresenter<T> {

        public void search(Observable<T> single);
    }
}
