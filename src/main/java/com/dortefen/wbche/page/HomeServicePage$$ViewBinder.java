/*
 * ButterKnife binder for HomeServicePage: bind stores the required gv_service grid from the source
 * view in the page, and unbind clears that field.
 */
package com.dortefen.wbche.page;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.dortefen.weizhang.R;

public class HomeServicePage$$ViewBinder<T extends com.dortefen.wbche.page.HomeServicePage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.gv_service = finder.castView((View) finder.findRequiredView(source, R.id.gv_service, "field 'gv_service'"), R.id.gv_service, "field 'gv_service'");
  }

  @Override public void unbind(T target) {
    target.gv_service = null;
  }
}
