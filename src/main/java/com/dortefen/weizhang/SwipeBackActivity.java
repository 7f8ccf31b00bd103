/*
 * FragmentActivity base that pins the font scale to 1.0 for every resource lookup and checks a
 * static launch interceptor when an activity resumes or stops. The interceptor is set once by the
 * Application; when it is null, neither hook is called.
 */
package com.dortefen.weizhang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.dortefen.weizhang.launch.LaunchInterceptor;

/**
 * FragmentActivity基类：固定字体缩放，并在前后台切换时交由启动拦截器处理。
 */
public class SwipeBackActivity extends FragmentActivity{
    private static LaunchInterceptor swipeBackHelper;

    public static void setSwipeBackHelper(LaunchInterceptor swipeHelper){
        swipeBackHelper = swipeHelper;
    }

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        if (resource != null) {
            Configuration config = resource.getConfiguration();
            if (config.fontScale != 1.0f) {
                // 系统设置的字体比例非默认状态，需要进行重新矫正
                config = resource.getConfiguration();
                DisplayMetrics dm = resource.getDisplayMetrics();
                config.fontScale = 1.0f;
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On API 17 and later the resources come from a new configuration context;
                    // older versions update the existing resources in place.
                    Context newContext = createConfigurationContext(config);
                    resource = newContext.getResources();
                    dm.scaledDensity = dm.density * config.fontScale;
                } else {
                    resource.updateConfiguration(config, dm);
                }
            }
        }
        return resource;
    }
    
    /**
     * 页面停止且拦截器未展示广告时触发
     */
    protected void onSwipeStopHook(){
        
    }
    
    /**
     * 页面恢复且拦截器未展示启动广告时触发
     */
    protected void onSwipeResumeHook(){
        
    }
    
    @Override
    public void onBackPressed() {
        try {
            // If the super call throws, the activity still closes through finish.
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The resume hook runs only when the interceptor exists and did not show a launch ad.
        if(swipeBackHelper != null && !swipeBackHelper.showLaunchAd(this, getIntent())){
            onSwipeResumeHook();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The stop hook runs only when the interceptor exists and no ad is on screen.
        if((swipeBackHelper != null) && (!swipeBackHelper.isAdShown())){
            onSwipeStopHook();
        }
    }
}
