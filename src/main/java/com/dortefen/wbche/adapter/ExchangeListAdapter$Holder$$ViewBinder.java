/*
 * Binds the six view fields of ExchangeListAdapter.Holder for ButterKnife. bind looks up each view
 * by id in the source view, casts it to the field's type where the field is not a plain View, and
 * assigns it. unbind clears every field to null. ButterKnife.bind in the Holder constructor
 * dispatches here.
 */
package com.dortefen.wbche.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dortefen.weizhang.R;

public class ExchangeListAdapter$Holder$$ViewBinder<T extends com.dortefen.wbche.adapter.ExchangeListAdapter.Holder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the given field description if the id is
    // absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.line_left, "field 'line_left'");
    target.line_left = view;
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'line_bottom'");
    target.line_bottom = view;
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_price_num, "field 'tv_price_num'");
    target.tv_price_num = finder.castView(view, R.id.tv_price_num, "field 'tv_price_num'");
    view = finder.findRequiredView(source, R.id.tv_exchange, "field 'tv_exchange'");
    target.tv_exchange = finder.castView(view, R.id.tv_exchange, "field 'tv_exchange'");
  }

  @Override public void unbind(T target) {
    target.line_left = null;
    target.line_bottom = null;
    target.iv_img = null;
    target.tv_name = null;
    target.tv_price_num = null;
    target.tv_exchange = null;
  }
}
