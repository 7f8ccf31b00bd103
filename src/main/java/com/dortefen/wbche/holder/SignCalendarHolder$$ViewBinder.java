/*
 * Connects the views of the inflated sign-calendar layout to the fields of a SignCalendarHolder,
 * and sends clicks on the online-service row to its goFeedBack method. bind looks up each id in
 * the source and casts the view into the matching field, and unbind clears the same four fields
 * afterwards.
 */
package com.dortefen.wbche.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.weizhang.R;

public class SignCalendarHolder$$ViewBinder<T extends SignCalendarHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and it uses the
        // description string to name the missing field in the error.
        view = finder.findRequiredView(source, R.id.tv_mouth, "field 'tv_mouth'");
        target.tv_mouth = finder.castView(view, R.id.tv_mouth, "field 'tv_mouth'");
        view = finder.findRequiredView(source, R.id.gv_calendar, "field 'gv_calendar'");
        target.gv_calendar = finder.castView(view, R.id.gv_calendar, "field 'gv_calendar'");
        view = finder.findRequiredView(source, R.id.tv_continuous_sign, "field 'mContinuousTv'");
        target.mContinuousTv = finder.castView(view, R.id.tv_continuous_sign, "field 'mContinuousTv'");
        view = finder.findRequiredView(source, R.id.tv_online_service, "field 'tv_online_service'");
        target.tv_online_service = finder.castView(view, R.id.tv_online_service, "field 'tv_online_service'");
        // The row view only receives the listener and is never stored, so unbind has nothing of it
        // to clear.
        view = finder.findRequiredView(source, R.id.ll_online_service, "method 'goFeedBack'");
        // DebouncingOnClickListener filters out rapid repeat taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goFeedBack();
            }
        });
    }

    @Override public void unbind(T target) {
        target.tv_mouth = null;
        target.gv_calendar = null;
        target.mContinuousTv = null;
        target.tv_online_service = null;
    }
}
