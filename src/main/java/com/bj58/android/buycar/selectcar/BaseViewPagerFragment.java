package com.bj58.android.buycar.selectcar;

import android.app.Activity;
import android.os.Bundle;

import com.bj58.android.buycar.views.swipe.SwipeListener;
import com.bj58.android.buycar.views.swipe.TouchFilter;
import com.jalledex.Fragment.BaseFragment;

/**
 * Fragment base class for pages of a view pager.
 *
 */
public abstract class BaseViewPagerFragment extends BaseFragment implements TouchFilter {

    /**
     * The listener implemented by the host activity, told when this fragment is created and detached.
     */
    protected SwipeListener listener;

    /**
     * The index of this fragment, read from its arguments.
     */
    protected int fragmentIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SwipeListener. Rethrowing with the activity's name
        // makes a wrong host fail at attach time.
        try {
            listener = (SwipeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollableFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the index stays 0.
        if (args != null) fragmentIndex = args.getInt("BaseFragment.BUNDLE_FRAGMENT_INDEX", 0);

        // onFragmentAttached at creation is paired with onFragmentDetached in onDetach, using the same index.
        if (listener != null) listener.onFragmentAttached(this, fragmentIndex);
    }

    @Override
    public void onDetach() {
        if (listener != null) listener.onFragmentDetached(this, fragmentIndex);

        super.onDetach();
        // Cleared after super so that no later callback reaches the detached activity.
        listener = null;
    }

}
