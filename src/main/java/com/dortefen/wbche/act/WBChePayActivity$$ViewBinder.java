/*
 * Wires the pay screen's views to the activity: bind looks up each view by id in the source,
 * stores three of them in the target's fields, and attaches click listeners that call back into
 * the target. Both pay-option views share one handler that receives the clicked view cast to
 * PayView, so the activity can tell them apart by id. unbind clears only the three fields; the
 * click listeners stay attached to the views.
 */
package com.dortefen.wbche.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.wbche.view.PayView;
import com.dortefen.weizhang.R;

public class WBChePayActivity$$ViewBinder<T extends com.dortefen.wbche.act.WBChePayActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception when the id is absent from the source, and the
        // quoted string names the field or method in that error message.
        view = finder.findRequiredView(source, R.id.ll_pay_way, "field 'll_pay_way'");
        target.ll_pay_way = finder.<LinearLayout>castView(view, R.id.ll_pay_way, "field 'll_pay_way'");
        view = finder.findRequiredView(source, R.id.tv_price_num, "field 'tv_price_num'");
        target.tv_price_num = finder.<TextView>castView(view, R.id.tv_price_num, "field 'tv_price_num'");
        view = finder.findRequiredView(source, R.id.tv_pay_name, "field 'tv_pay_name'");
        target.tv_pay_name = finder.<TextView>castView(view, R.id.tv_pay_name, "field 'tv_pay_name'");
        view = finder.findRequiredView(source, R.id.pv_wx, "method 'onPayClcked'");
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap on a pay option or the start button leads to one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPayClcked(finder.<PayView>castParam(p0, "doClick", 0, "onPayClcked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.pv_zfb, "method 'onPayClcked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPayClcked(finder.<PayView>castParam(p0, "doClick", 0, "onPayClcked", 0));
            }
        });
        view = finder.findRequiredView(source, R.id.tv_start_pay, "method 'goStartPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goStartPay();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override public void unbind(T target) {
        target.ll_pay_way = null;
        target.tv_price_num = null;
        target.tv_pay_name = null;
    }
}
