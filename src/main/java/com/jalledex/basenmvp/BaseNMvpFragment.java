/*
 * Base for fragments hosted by BaseNMvpActivity that use the host's title bar. onAttach stores the
 * activity as a TitleProvider, so the host must implement that interface. onViewCreated then
 * registers this fragment as the title click listener and resets the bar. It sets the title from
 * the title argument, or from getDefaultTitle when that argument is absent or empty.
 */
package com.jalledex.basenmvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalledex.Fragment.BaseFragment;
import com.jalledex.R;
import com.jalledex.view.BackPressHandler;
import com.jalledex.view.TitleBar;
import com.jalledex.view.TitleClickListener;

/**
 * Desc：MVP基类fragment
 */
public abstract class BaseNMvpFragment extends BaseFragment implements View.OnClickListener,TitleProvider,BackPressHandler,TitleClickListener {

    protected Context context;
    private TitleProvider titleProvider;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        titleProvider = (TitleProvider) activity;
    }

    @Override
    public void onClick(View v) {
    }

    protected int getDefaultTitle() {
        return R.string.title_default;
    }

    @Override
    public TitleBar getTitleView() {
        return titleProvider.getTitleView();
    }

    /**
     * Subclasses that override this must call super to keep the title setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleProvider.getTitleView().setOnTitleClickListener(this);
        getTitleView().clearTitle();
        String title = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
        if (TextUtils.isEmpty(title)) {
            getTitleView().setTitleText(getDefaultTitle());
        } else {
            getTitleView().setTitleText(title);
        }
    }
}
