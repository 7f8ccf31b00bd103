/*
 * Hooks into the pull-to-refresh header's UI callbacks but acts only at the start of a refresh,
 * writing one action-log entry for it. The reset, prepare, complete and position callbacks are
 * left empty.
 */
package com.dortefen.weizhang.ui.fragment;

import com.alnolin.clientlog.ActionLogger;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Logs each pull-to-refresh of the home as a "main" action.
 */
final class PtrRefreshListener implements PtrUIHandler {
    private final HomeFragment fragment;

    PtrRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // The logger takes the activity as its context. If the fragment no longer has an activity
        // when the refresh starts, the entry is skipped instead of being written.
        if (fragment.getActivity() != null) {
            ActionLogger.writeActionLog(fragment.getActivity(), "main", "refresh");
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
