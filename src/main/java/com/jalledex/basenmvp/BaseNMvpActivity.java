/*
 * Hosts one BaseNMvpFragment chosen at launch and lends it the activity's title bar.
 * startWithFragment packs the fragment class, the title and any extra arguments into the Intent.
 * onCreate reads the class back and either reuses the fragment the FragmentManager restored or
 * creates one with all Intent extras as its arguments, then adds it to the content container. A
 * fragment that implements BackPressHandler sees back presses first.
 */
package com.jalledex.basenmvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalledex.R;
import com.jalledex.activitys.BaseUiActivity;
import com.jalledex.helper.FragmentUtils;
import com.jalledex.view.BackPressHandler;
import com.jalledex.view.TitleBar;

/**
 * Desc：MVP基类Activity，承载由Intent指定的BaseNMvpFragment
 */
public class BaseNMvpActivity extends BaseUiActivity implements TitleProvider {

    private BackPressHandler backPressHandler = null;
    private TitleBar titleView;

    protected BaseNMvpFragment fragment = null;

    public BaseNMvpActivity() {
    }

    /**
     * 启动指定类型的Fragment
     *
     * @param from      启动的Activity环境
     * @param clazz     指定的Fragment类型
     * @param title     标题
     * @param arguments 传入fragment的参数
     */
    public static <T extends BaseNMvpFragment> void startWithFragment(Context from, Class<T> clazz, String title, Bundle arguments) {
        Intent intent = new Intent(from, BaseNMvpActivity.class);
        intent.putExtra("FRAGMENTID", clazz);
        intent.putExtra("title", title);
        if (arguments != null)
            intent.putExtras(arguments);
        from.startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.activity_default_mvp;
    }

    @Override
    public TitleBar getTitleView() {
        // Found lazily and cached, so it needs the layout set in onCreate first.
        if (titleView == null) {
            titleView = (TitleBar) findViewById(R.id.jxedtbaseui_title);
        }
        return titleView;
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null && backPressHandler.handleBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            Class<? extends BaseNMvpFragment> fragmentClass = (Class<? extends BaseNMvpFragment>) getIntent().getExtras().getSerializable("FRAGMENTID");
            // After recreation the FragmentManager has already restored the old fragment, so it is
            // reused rather than added a second time.
            Object restored = savedInstanceState != null
                    ? getSupportFragmentManager().findFragmentById(R.id.activity_mvp_fragment_content_fl) : null;
            if (restored instanceof BaseNMvpFragment) {
                fragment = (BaseNMvpFragment) restored;
            } else {
                fragment = fragmentClass.newInstance();
                // Passing all the extras is how the fragment finds the title key.
                fragment.setArguments(getIntent().getExtras());
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.activity_mvp_fragment_content_fl);
            }
            if (fragment instanceof BackPressHandler)
                backPressHandler = (BackPressHandler) fragment;
        } catch (Exception e) {
            finish();
        }
    }

}
