/*
 * Base activity for MVP screens; it implements BaseMvpFragment.FragmentHost so that fragments
 * derived from BaseMvpFragment can attach to it.
 */
package com.bj58.android.buycar.base;

import com.jalledex.activitys.BaseActivity;

/**
 * mvp模式的基类Activity
 */
public abstract class BaseMvpActivity extends BaseActivity implements BaseMvpFragment.FragmentHost {

    @Override
    protected void initViews() {
        // 空实现，不执行父类的默认逻辑
    }
}
