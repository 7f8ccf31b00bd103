/*
 * Binds HomeFragment3's list, pull-to-refresh layout and go-top button from the inflated view, and
 * wires the button's clicks to goTop; unbind clears the same three fields.
 */
package com.dortefen.wbche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dortefen.wbche.view.MoreScrollListView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.ui.views.PtrClassicFrameLayout;

public class HomeFragment3$$ViewBinder<T extends HomeFragment3> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.home_content_layout, "field 'mPtrLayout'");
    target.mPtrLayout = finder.castView(view, R.id.home_content_layout, "field 'mPtrLayout'");
    view = finder.findRequiredView(source, R.id.iv_go_top, "field 'iv_go_top' and method 'goTop'");
    target.iv_go_top = view;
    // The debouncing listener filters rapid repeat clicks, so a burst of taps calls goTop once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goTop();
      }
    });
  }

  /**
   * Nulling the fields lets the fragment drop its references to views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mPtrLayout = null;
    target.iv_go_top = null;
  }
}
