/*
 * Requires the hosting context to implement the empty OnFragmentInteractionListener marker and
 * fails attach with a RuntimeException otherwise, holding the listener until detach.
 */
package com.jalledex.Fragment;

import android.content.Context;

public abstract class BaseMvpFragment extends BaseFragment {

    private OnFragmentInteractionListener listener;

    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = ((OnFragmentInteractionListener) context);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the detached fragment no longer holds its host.
        listener = null;
    }
}
