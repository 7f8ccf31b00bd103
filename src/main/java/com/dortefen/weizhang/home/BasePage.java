package com.dortefen.weizhang.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for a view-backed section of a screen. The host forwards its lifecycle events here, and
 * each hook does nothing by default.
 */
public abstract class BasePage<T> implements View.OnClickListener {

    protected static String TAG = "BasePage";
    private Fragment fragment;
    private Context context;
    private View rootView;

    protected abstract View createView(LayoutInflater inflater,
                                       ViewGroup container);

    public BasePage(Fragment fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
    }

    /**
     * With this constructor getFragment returns null, so subclasses built this way must not depend
     * on a fragment.
     */
    public BasePage(Context context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public void onCreate(Bundle arguments) {

    }

    public void onData(T data) {

    }

    public void onVisibilityChanged(boolean isVisble) {

    }

    /**
     * Stores the subclass's view so getView2 can return it. getView2 is null until this runs.
     */
    public void initView(LayoutInflater inflater,
                         ViewGroup container) {
        this.rootView = createView(inflater, container);
    }

    public void onPause() {

    }

    public void onSaveState(Bundle outState) {

    }

    public void onResume() {

    }

    public void onDestroy() {
    }

    public void onStart2() {
    }

    /**
     * The same start hook as onStart2, under the name the page hosts call.
     */
    public void onStart() {
        onStart2();
    }

    public void onStop() {

    }

    public Fragment getFragment() {
        return fragment;
    }

    public Context getContext() {
        return context;
    }

    public void onReselect() {
    }

    public View getView2() {
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }
}
