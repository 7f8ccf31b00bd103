/*
 * Variant of BaseNMvpActivity that turns off the status bar handling of its base class and
 * forwards activity results to the hosted fragment.
 */
package com.jalledex.basenmvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * Desc：方向可控制页面的mvp基类Activity
 */
public class BaseOrientationNMvpActivity extends BaseNMvpActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place while the base class creates the page.
        setStatusBarEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
