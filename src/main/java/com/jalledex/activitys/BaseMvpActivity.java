/*
 * Base activity that implements the listener marker BaseMvpFragment checks for at attach.
 */
package com.jalledex.activitys;

import com.jalledex.Fragment.BaseMvpFragment;

public abstract class BaseMvpActivity extends BaseActivity
        implements BaseMvpFragment.OnFragmentInteractionListener {
}
