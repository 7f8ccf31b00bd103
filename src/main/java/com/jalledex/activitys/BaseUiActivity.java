/*
 * Adds optional status-bar styling, an optional UiDelegate and a reflective hand-off of activity
 * results to the Tencent SDK when its classes are present. The delegate class is static, so one
 * choice covers every instance, while each onCreate makes its own delegate. onResume and onStop
 * ask that delegate whether to run the delegate hooks. setStatusBarEnabled must be called before
 * onCreate and setContentView for its flag to take effect.
 */
package com.jalledex.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bj58.android.common.utils.UtilsStatusBar;

import java.lang.reflect.Method;

public class BaseUiActivity extends SwipeBackActivity
{
    /**
     * Shared by all instances; while it is null, onCreate makes no delegate and the resume and
     * stop hooks are skipped.
     */
    private static Class<? extends UiDelegate> delegateClass;
    UiDelegate delegate;


    private boolean statusBarEnabled = false;
    public void setStatusBarEnabled(boolean enabled){
        statusBarEnabled  = enabled;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reflection keeps the SDK optional: if its classes are absent, Class.forName throws, the
        // catch below logs it, and the result is otherwise unaffected. The listener argument is
        // passed as null.
        try {
            Class listenerClz = Class.forName("com.tencent.tauth.IUiListener");
            Class apiClz = Class.forName("com.tencent.tauth.Tencent");
            if (apiClz!=null) {
                Method onResultData = apiClz.getMethod("onActivityResultData",
                        new Class[] { Integer.TYPE, Integer.TYPE, Intent.class, listenerClz });
                onResultData.invoke(null, new Object[] { Integer.valueOf(requestCode), Integer.valueOf(resultCode),
                        data, null });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception from the default back handling falls back to finish, so the press still closes
     * the screen.
     */
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // statusBarEnabled starts false, so only a subclass that enabled it before this point gets
        // the colored bar.
        if (statusBarEnabled)
            UtilsStatusBar.setActivityStatusBarColor(this);

        if (delegateClass != null)
            try {
                delegate = ((UiDelegate)delegateClass.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
    }

    protected void onDelegateResume() {
    }

    protected void onDelegateStop() {
    }

    protected void onResume() {
        super.onResume();
        // onDelegateResume runs only when the delegate rejects the current intent.
        if ((delegate) != null && (!delegate.isIntentValid(getIntent())))
            onDelegateResume();
    }

    protected void onStop() {
        super.onStop();
        // onDelegateStop runs unless the delegate asks to be kept alive on stop.
        if ((delegate) != null && (!delegate.isKeepAliveOnStop()))
            onDelegateStop();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Applied after the content is set, because the root view exists only from then on.
        if (statusBarEnabled) {
            UtilsStatusBar.setRootViewFitsSystemWindows(this);
        }
    }
    public void setContentView(View view) {
        super.setContentView(view);
        if (statusBarEnabled)
            UtilsStatusBar.setRootViewFitsSystemWindows(this);
    }
}
