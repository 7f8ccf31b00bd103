/*
 * Delegate for one kind of row: supplies its view or layout, claims positions, binds data.
 */
package com.jalledex.view.easyRecyclerView;

import android.view.View;

/**
 * item代理类
 */
public interface ItemDelegate<T> {
    int getLayoutRes();

    boolean hasView();

    View getView();

    boolean isForPosition(int position);

    void convert(ItemViewHolder holder, T t, int position);
}
