/*
 * ButterKnife binder for HomeNewsHeaderPage: bind finds the tag layout and the title text view
 * inside the source view, casts them and stores them in the page's fields, and unbind sets both
 * fields back to null.
 */
package com.dortefen.wbche.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dortefen.weizhang.R;

public class HomeNewsHeaderPage$$ViewBinder<T extends com.dortefen.wbche.page.HomeNewsHeaderPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent, so the bound
    // layout must contain both views.
    target.mTagsLayout = finder.castView((View) finder.findRequiredView(source, R.id.home_zx_page_tag_layout, "field 'mTagsLayout'"), R.id.home_zx_page_tag_layout, "field 'mTagsLayout'");
    target.mTitleView = finder.castView((View) finder.findRequiredView(source, R.id.home_zx_page_title_tv, "field 'mTitleView'"), R.id.home_zx_page_title_tv, "field 'mTitleView'");
  }

  @Override public void unbind(T target) {
    target.mTagsLayout = null;
    target.mTitleView = null;
  }
}
