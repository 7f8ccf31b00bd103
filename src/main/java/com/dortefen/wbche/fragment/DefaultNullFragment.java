/*
 * Fragment whose only behaviour is showing the fragment_default_null layout.
 */
package com.dortefen.wbche.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.weizhang.R;

public class DefaultNullFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// A null parent drops the layout root's own layout params; the fragment manager attaches
		// the returned view itself.
		return inflater.inflate(R.layout.fragment_default_null, null);
	}

	
}
