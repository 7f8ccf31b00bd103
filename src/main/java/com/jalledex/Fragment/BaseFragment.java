package com.jalledex.Fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the jalledex and car-market fragments: a support Fragment that its subclasses
 * extend with lazy loading, MVP hosts and network states.
 */
public abstract class BaseFragment extends Fragment {
}
