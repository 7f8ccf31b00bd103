/*
 * Binds SignRuleActivity's views: the required tv_rule view goes into its field, and fl_share taps
 * call onShareClick.
 */
package com.dortefen.wbche.act;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.weizhang.R;

public class SignRuleActivity$$ViewBinder<T extends SignRuleActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_rule, "field 'tv_rule'");
        target.tv_rule = finder.castView(view, R.id.tv_rule, "field 'tv_rule'");
        view = finder.findRequiredView(source, R.id.fl_share, "method 'onShareClick'");
        // The listener is debounced, so quick repeat taps trigger a single share.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field is cleared; the share listener remains on its view.
        target.tv_rule = null;
    }
}
