/*
 * Base screen that inflates a subclass layout, wires a shared title bar and plays slide animations
 * around activity starts and finishes. onCreate sets the content view from getLayoutId, calls
 * onContentViewSet, then looks up the title-bar views by id; any of them is null if the layout
 * lacks it. It then attaches the back and share handlers, applies getTitleText, and calls
 * initViews last, so subclasses see the views already found. startActivity and
 * startActivityForResult add a flag and an enter animation, and finish plays the matching exit
 * animation.
 */
package com.jalledex.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalledex.R;

public abstract class BaseActivity extends BaseUiActivity
        implements View.OnClickListener {
    public Context context;
    /**
     * Subclasses return false to leave the share view without the finish handler set in onCreate.
     */
    protected boolean isShareEnabled() {
        return true;
    }
    public BaseActivity() {
        // Holds the activity itself as a Context for anonymous classes and subclasses.
        context = this;
    }
    public ImageView backButton;
    public TextView shareButton;
    public ImageView rightSecondButton;
    public ViewGroup homeContainer;
    public ViewGroup backContainer;
    public ViewGroup rightContainer;
    public ViewGroup titleBar;
    private TextView titleSplit;
    private TextView titleView;
    @Override
    public void onClick(View v) {
    }
    protected abstract String getTitleText();
    protected abstract int getLayoutId();
    protected void onContentViewSet() {
    }
    protected abstract void initViews();
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_big_in,
                R.anim.push_right_out);
    }
    public Resources getResources() {
        return super.getResources();
    }
    public TextView getTitleView() {
        return this.titleView;
    }
    /**
     * With false the window draws no background of its own; true gives it a plain white one.
     */
    public void setDefaultBackgroundEnabled(boolean enabled) {
        getWindow().setBackgroundDrawable(enabled ? new ColorDrawable(Color.WHITE) : null);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which search this layout.
        setContentView(getLayoutId());
        onContentViewSet();
        this.titleView = (TextView)findViewById(R.id.tvTitle);
        this.titleBar = ((RelativeLayout)findViewById(R.id.rlTitle));
        this.shareButton = ((TextView)findViewById(R.id.iv_btn_share));
        this.backButton = ((ImageView)findViewById(R.id.iv_btn_back));
        this.backContainer = ((RelativeLayout)findViewById(R.id.rl_btn_back));
        this.homeContainer = ((RelativeLayout)findViewById(R.id.rl_btn_home));
        this.rightSecondButton = ((ImageView) findViewById(R.id.iv_right_two));
        this.rightContainer = (ViewGroup)findViewById(R.id.ll_right_container);
        this.titleSplit = ((TextView)findViewById(R.id.tv_title_split));
        // The back container is optional; when present, a tap goes through onBackPressed, which
        // BaseUiActivity wraps to fall back on finish.
        if (this.backContainer!=null) {
            this.backContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        // When the view exists and sharing is enabled, a tap on it calls finish.
        if (shareButton != null && isShareEnabled()) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
        }
        String title = getTitleText();
        // A null or empty title leaves the layout's own text, and setTitle is not called.
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        initViews();
    }
    protected void onPause() {
        super.onPause();
    }
    public void setTitle(int titleId) {
        // Needs a tvTitle view in the layout; titleView is null otherwise.
        this.titleView.setText(titleId);
    }
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }
    public void startActivity(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint in the
        // calling activity; a null intent is passed on unchanged.
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
        // Must follow the start call so the transition applies to this launch.
        overridePendingTransition(R.anim.push_right_in,
                R.anim.scale_small_out);
    }
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in,
                R.anim.scale_small_out);
    }
}
