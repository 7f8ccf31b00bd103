/*
 * Turns view creation and user-visible-hint changes into lazy callbacks: a one-time first-visible
 * hook, then visible and invisible hooks, as fragments in a pager need. onAttach resets the state
 * and hands over the arguments. onViewCreated keeps the first view as the root and fires the hooks
 * if the hint is already set. setUserVisibleHint fires them on later hint changes once a root
 * exists. The firstLoad and fragmentVisible flags limit the first-visible hook to one call and the
 * invisible hook to a real change from visible to hidden.
 */
package com.jalledex.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseLazyFragment extends BaseFragment {
    private boolean firstLoad;
    private boolean fragmentVisible;
    private View rootView;
    private boolean useCachedRoot;

    private void dispatchVisibility( boolean visible) {
        if (visible) {
            onVisible();
            return;
        }
        onInvisible();
    }

    /**
     * Called from onAttach, so a reattached fragment starts over: the root is dropped and the
     * first-visible hook can fire again.
     */
    protected void initLazyState() {
        this.firstLoad = true;
        this.fragmentVisible = false;
        this.rootView = null;
        this.useCachedRoot = true;

        onArgumentsReady( getArguments());
    }

    protected void onArgumentsReady( Bundle bundle) {

    }

    protected void onLazyViewCreated( View view,  Bundle bundle) {

    }

    protected void onFirstVisible() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    public void onAttach( Activity activity) {
        super.onAttach(activity);
        initLazyState();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onViewCreated(View view, Bundle bundle) {
        // Only the first view after attach is captured; a later view still reaches
        // onLazyViewCreated but skips the visibility dispatch here.
        if (this.rootView == null) {
            this.rootView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    onFirstVisible();
                    firstLoad = false;
                }
                dispatchVisibility(true);
                fragmentVisible = true;
            }
        }
        onLazyViewCreated( view, bundle);
        // useCachedRoot is set true in initLazyState and nothing shown changes it, so the
        // superclass receives the first captured view, not necessarily the current one.
        super.onViewCreated(useCachedRoot ? this.rootView : view, bundle);
    }

    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hints that arrive before any view exists are dropped here; onViewCreated reads the hint
        // itself once the view is made.
        if (this.rootView == null) {
            return;
        }
        if (firstLoad && visible) {
            onFirstVisible();
            firstLoad = false;
        }
        // A true hint calls onVisible every time, even when the fragment is already marked
        // visible.
        if (visible) {
            dispatchVisibility(true);
            fragmentVisible = true;
            return;
        }
        // A false hint reports onInvisible only after a visible state, so repeated false hints
        // fire it at most once.
        if (fragmentVisible) {
            fragmentVisible = false;
            dispatchVisibility(false);
        }
    }
}
