/*
 * ButterKnife binder for HomeNoticePage: bind finds the notice container and the horizontal scroll
 * view in the source view and stores them in the page's fields. unbind clears both fields, so the
 * page must not touch them afterwards.
 */
package com.dortefen.wbche.page;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dortefen.weizhang.R;

public class HomeNoticePage$$ViewBinder<T extends com.dortefen.wbche.page.HomeNoticePage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mNoticeContainer = finder.castView((View) finder.findRequiredView(source, R.id.home_sign_notice_container, "field 'mNoticeContainer'"), R.id.home_sign_notice_container, "field 'mNoticeContainer'");
    target.mNoticeScrollView = finder.castView((View) finder.findRequiredView(source, R.id.home_notice_scrollview, "field 'mNoticeScrollView'"), R.id.home_notice_scrollview, "field 'mNoticeScrollView'");
  }

  @Override public void unbind(T target) {
    target.mNoticeContainer = null;
    target.mNoticeScrollView = null;
  }
}
