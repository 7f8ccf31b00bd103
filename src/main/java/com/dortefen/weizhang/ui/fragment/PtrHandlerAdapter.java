package com.dortefen.weizhang.ui.fragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A pull on the home reloads every module, as a resume does; each loads on its own, so the
 * header closes at once.
 */
final class PtrHandlerAdapter extends PtrDefaultHandler {
    private final HomeFragment fragment;

    PtrHandlerAdapter(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        for (com.dortefen.weizhang.home.BasePage hm : fragment.modules) {
            hm.onResume();
        }
        frame.refreshComplete();
    }
}
