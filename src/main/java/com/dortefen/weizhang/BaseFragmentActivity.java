/*
 * Base activity that gives every screen a shared title bar, custom transition animations and cache
 * saving when the user leaves the app. onCreate runs the subclass's initViews first, then looks up
 * the title-bar views, attaches this activity as their click listener, and finally calls initData.
 * Launches from here carry the no-user-action flag, so onUserLeaveHint fires only when the user
 * leaves on their own. That sets userLeaveHint, which onSaveInstanceState checks before persisting
 * HttpCache and onResume clears.
 */
package com.dortefen.weizhang;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.weizhang.dao.http.network.HttpCache;
import com.dortefen.weizhang.ui.views.RequestHelper;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * title 中的返回按钮
     */
    protected ImageButton backButton;

    /**
     * title 中的标题
     */
    protected TextView titleView;

    /**
     * title 中可点击的文字
     */
    protected TextView actionText;

    /**
     * title 中无字的按钮
     */
    protected ImageButton actionButton;

    /**
     * title 中的小标题
     */
    protected TextView subtitleView;

    /**
     * title 中的图标
     */
    protected ImageView iconView;

    /**
     * title 返回按钮
     */
    protected Button returnButton;

    /**
     * 等待进度条
     */
    protected ProgressBar progressBar;

    /**
     * Assigned outside this class. onDestroy releases it only when it is non-null.
     */
    public RequestHelper requestHelper;

    /**
     * True from onUserLeaveHint until the next onResume, so a later onSaveInstanceState can tell a
     * user exit from other state saves.
     */
    private boolean userLeaveHint = false;

    /**
     * Must set the content view, since onCreate calls findViewById for the title bar right after
     * it and would get null for every view otherwise.
     */
    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.scale_big_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        com.alnolin.clientlog.ActionLogger.log(this, "all", "back");
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back image button is handled here. Clicks on the return button, action text and
        // action button reach this method but match no case.
        switch (v.getId()) {
            case R.id.title_left_imgbtn:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initViews();// 必须的放在findviewByid()之前
        returnButton = (Button) this.findViewById(R.id.title_bar_leftbtn);
        titleView = (TextView) this.findViewById(R.id.title_bar_title);
        actionText = (TextView) this.findViewById(R.id.title_bar_middleftxt);
        backButton = (ImageButton) this.findViewById(R.id.title_left_imgbtn);
        subtitleView = (TextView) this.findViewById(R.id.title_bar_subtitle);
        actionButton = (ImageButton) this.findViewById(R.id.title_root_rightbtn);
        iconView = (ImageView) this.findViewById(R.id.title_root_left);
        progressBar = (ProgressBar) this.findViewById(R.id.title_root_progressbar);

        // Each lookup is null when the layout lacks that view, so listeners are attached only to
        // views that exist.
        if(returnButton!=null){
            returnButton.setOnClickListener(this);
            returnButton.setText("返回");
        }
        if(actionText!=null) actionText.setOnClickListener(this);
        if(backButton!=null) backButton.setOnClickListener(this);
        if(actionButton!=null) actionButton.setOnClickListener(this);
        // Runs last, so data setup can use both the subclass views and the wired title bar.
        initData();
    }

    @Override
    protected void onDestroy() {
        if (requestHelper != null) {
            requestHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.tracking.agent.PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userLeaveHint = false;
        com.tracking.agent.PageTracker.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the cache only when the user is leaving, for example via Home, not when a screen
        // opened from this activity covers it.
        if (userLeaveHint) {
            String message = "onSaveInstanceState=" + getComponentName();
            HttpCache httpCache = HttpCache.getInstance(this);
            httpCache.save();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeaveHint = true;
        String message = "onUserLeaveHint=" + getComponentName();
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // Marks the launch as not user-initiated, so this activity gets no onUserLeaveHint and
            // userLeaveHint stays false during in-app navigation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivity(intent);
        // Pairs with the animations in finish: the new screen slides in from the right while this
        // one shrinks.
        overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        }
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.scale_small_out);
    }

}
