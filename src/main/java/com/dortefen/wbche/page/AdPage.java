/*
 * A page whose whole view is a banner taken from the BannerManager singleton for the page's
 * context; its lifecycle overrides only pass through to BasePage.
 */
package com.dortefen.wbche.page;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bj58.android.ad.guide.BannerManager;
import com.dortefen.weizhang.home.BasePage;

public class AdPage extends BasePage {

    public AdPage(Fragment parent) {
        super(parent);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Nothing is inflated here: the inflater and container go unused, and the view returned by
        // getBanner(0, 0) becomes the page's content.
        View view = BannerManager.getInstance(getContext()).getBanner(0, 0);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReselect() {
        super.onReselect();
    }
}
