/*
 * Fills SignLoopWallHolder's single LoopWallView field from the loop_view id, failing with the
 * field name if that id is absent, and sets the field back to null on unbind.
 */
package com.dortefen.wbche.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.dortefen.weizhang.R;

public class SignLoopWallHolder$$ViewBinder<T extends SignLoopWallHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loop_view, "field 'mLoopWallView'");
        target.mLoopWallView = finder.castView(view, R.id.loop_view, "field 'mLoopWallView'");
    }

    @Override public void unbind(T target) {
        target.mLoopWallView = null;
    }
}
