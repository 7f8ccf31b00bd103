/*
 * Variant of BaseNMvpActivity that also hands each activity result to the hosted fragment,
 * skipping it when none was created.
 */
package com.jalledex.basenmvp;

import android.content.Intent;

/**
 * Desc：透明主题页面的mvp基类Activity
 */
public  class BaseTranslucentThemeNMvpActivity extends BaseNMvpActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
