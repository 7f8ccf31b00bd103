/*
 * Holds back a pager page's data load until its view exists and it is visible, whichever of
 * onActivityCreated or setUserVisibleHint(true) comes last. Subclasses build the view in
 * createView2 and load in onRefreshStart. A shared empty layout stays visible until the load
 * starts.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dortefen.weizhang.R;

public abstract class ViewPagerBaseFragment extends BaseFragment {

    private boolean viewCreated = false;
    private boolean userVisible = false;
    private RelativeLayout emptyLayout;
    private boolean dataLoaded = false;

    // Loads once the view exists and the page is visible to the user
    private void loadIfReady() {
        // With isLoadOnce true the load runs once per created view; returning false reloads each
        // time the page becomes visible again.
        if (viewCreated && userVisible && !dataLoaded) {
            if (showsEmptyLayout()) {
                emptyLayout.setVisibility(View.GONE);
            }

            onRefreshStart();

            if (isLoadOnce()) {
                dataLoaded = true;
            }
        }
    }

    protected abstract View createView2(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView2(inflater, container, savedInstanceState);

        if (showsEmptyLayout()) {
            // When showsEmptyLayout is true, the view from createView2 must contain
            // public_empty_layout.
            emptyLayout = (RelativeLayout) view.findViewById(R.id.public_empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        viewCreated = true;
        // A recreated view clears dataLoaded, so the new view loads its data again.
        dataLoaded = false;
        return view;
    }

    protected abstract void onRefreshStart();

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    protected boolean isLoadOnce() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfReady();
    }

    @Override
    protected boolean hasCommonTitle() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
            loadIfReady();
        } else {
            onInvisible();
        }
    }

    protected boolean showsEmptyLayout() {
        return true;
    }

}
