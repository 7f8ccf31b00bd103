/*
 * Base for a payment panel that pairs a content view built by a subclass with a shared bottom bar.
 * attach inflates the content into a parent through createView. show and hide then switch the
 * content and the bottom bar together.
 */
package com.dortefen.weizhang.ui.businessview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePaymentView<T> implements View.OnClickListener {

    private Context context;
    private View rootView;
    private OilBabyCommonBottomView bottomView;

    public BasePaymentView(Context context, OilBabyCommonBottomView bottomView) {
        this.context = context;
        this.bottomView = bottomView;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * attach must run first, because rootView stays null until createView has returned.
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
        bottomView.show();
    }

    public void attach(ViewGroup parent) {
        rootView = createView(LayoutInflater.from(context), parent);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        bottomView.hide();
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {

    }

    public OilBabyCommonBottomView getBottomView() {
        return bottomView;
    }
}
