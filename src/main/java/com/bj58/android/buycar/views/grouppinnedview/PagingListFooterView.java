/*
 * Footer variant of PagingListStateView that supplies load-more hints; NORMAL, DISABLED and HIDDEN
 * all fall through to the default pull-up prompt.
 */
package com.bj58.android.buycar.views.grouppinnedview;

import android.content.Context;

public class PagingListFooterView extends PagingListStateView {

    public PagingListFooterView(Context context) {
        super(context);
    }

    @Override
    protected String hintFor(Status status) {
        switch (status) {
            case READY:
                return "松开加载更多";
            case LOADING:
                return "正在加载...";
            case ERROR:
                return "加载失败";
            default:
                return "上拉加载更多";
        }
    }
}
