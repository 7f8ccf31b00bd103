/*
 * Fragment base that, when attached, requires its host context to implement the empty FragmentHost
 * interface, and keeps that host until the fragment is detached.
 */
package com.bj58.android.buycar.base;

import android.content.Context;

import com.jalledex.Fragment.BaseFragment;

/**
 * mvp模式的Fragment基类
 */
public abstract class BaseMvpFragment extends BaseFragment {
    private FragmentHost listener;

    public interface FragmentHost {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context is not a FragmentHost, a RuntimeException is thrown, so host activities
        // such as BaseMvpActivity must implement the interface.
        if (context instanceof FragmentHost) {
            listener = (FragmentHost) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means a detached fragment no longer holds on to its host
        // activity.
        listener = null;
    }
}
