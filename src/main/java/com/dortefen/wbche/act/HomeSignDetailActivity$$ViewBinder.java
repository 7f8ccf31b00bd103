/*
 * Connects a HomeSignDetailActivity layout to its target. It finds the required gv_exchange view
 * and stores it in the field, and it routes tv_record taps to onRecordClick.
 */
package com.dortefen.wbche.act;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.weizhang.R;

public class HomeSignDetailActivity$$ViewBinder<T extends HomeSignDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.gv_exchange, "field 'gv_exchange'");
        target.gv_exchange = finder.castView(view, R.id.gv_exchange, "field 'gv_exchange'");
        view = finder.findRequiredView(source, R.id.tv_record, "method 'onRecordClick'");
        // The listener is debounced, so a quick burst of taps produces one onRecordClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRecordClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Unbind clears only the field; the tv_record click listener stays on its view.
        target.gv_exchange = null;
    }
}
