/*
 * Header variant of PagingListStateView with refresh hints; any status other than READY, LOADING
 * or ERROR shows the pull-down prompt.
 */
package com.bj58.android.buycar.views.grouppinnedview;

import android.content.Context;

public class PagingListHeaderView extends PagingListStateView {

    public PagingListHeaderView(Context context) {
        super(context);
    }

    @Override
    protected String hintFor(Status status) {
        switch (status) {
            case READY:
                return "松开刷新";
            case LOADING:
                return "正在刷新...";
            case ERROR:
                return "刷新失败";
            default:
                return "下拉刷新";
        }
    }
}
