/*
 * Settings screen with four actions: checking for updates, opening the about page, toggling push,
 * and logging out. initData binds the rows and sets the push toggle from preferences. The version
 * label comes from AppInfo, and the logout row is shown only for a logged-in user. onClick sends
 * each row to its action. togglePush keeps the pushEnabled field, the toggle's selected state, the
 * stored preference and the server setting in step.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.ThrottledExecutor;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.android.lib.commons.VersionUtils;
import com.dortefen.wbche.util.LogUtil;
import com.dortefen.wbpush.Push;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.UpdateCheckTask;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;

public class SystemSetupActivity extends BaseActivity {
    /**
     * 页面统计 Mine
     */
    private String pageName = "Mine";

    private RelativeLayout checkUpdateLayout;
    private TextView versionText;
    private RelativeLayout aboutLayout;

    private View messageToggle;
    private TextView logoutText;
    /**
     * Mirrors the toggle's selected state; togglePush flips it after acting on its old value.
     */
    private boolean pushEnabled;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SystemSetupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_setup);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_update_layout);
        versionText = (TextView) findViewById(R.id.version_text);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);

        messageToggle = findViewById(R.id.message_toggle_checkbox);

        logoutText = (TextView) findViewById(R.id.logout_text);

        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        messageToggle.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        // The toggle starts selected whenever the preference store holds the key.
        pushEnabled = PreferenceUtils.contains(getApplicationContext(),
                "setting_has_push");
        messageToggle.setSelected(pushEnabled);

        versionText.setText(getString(R.string.version_name,
                AppInfo.versionName));

        User instance = User.getInstance(getApplicationContext());
        // Logout is hidden rather than disabled for a guest, so its click case is reached only
        // when logged in.
        logoutText.setVisibility(instance.isLogin() ? View.VISIBLE : View.GONE);
    }



    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleRes(R.string.more_system_setup_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_update_layout:
                LegoLogManager.logAction(getApplicationContext() , "settings" , "update");
                ToastUtils.showToast(getApplicationContext(), "正在检查更新...");
                // A new UpdateCheckTask is built per click, since each instance runs once.
                new UpdateCheckTask(this, true).execute();
                break;

            case R.id.about_layout:
                LegoLogManager.logAction(getApplicationContext(), "settings",
                        "about");
                MoreAboutActivity.start(this);
                break;

            case R.id.message_toggle_checkbox:
                togglePush();
                AnalyticsUtils.reportEventWithValue(pageName,"Settingnotice");
                break;

            case R.id.logout_text:
                //退出登录页数统计
                AnalyticsUtils.reportEventWithValue(pageName,"Settingout");
                LegoLogManager.logAction(getApplicationContext() , "settings" , "quit");
                // loginListener sends the user to the home tab once logout completes.
                User.startLoginOut(this, loginListener);
                break;
        }
    }

    private User.LogingListener loginListener = new User.LogingListener() {
        @Override
        public void loginOut() {
            HomeActivity.startWithHomeTab(SystemSetupActivity.this);
        }
    };

    /**
     * 开启关闭push
     */
    private void togglePush() {

        // The old value decides the action: true unregisters push, and false registers it and
        // binds the user id.
        if (pushEnabled) {
            LogUtil.logInfo("关闭推送：MyFragment");
            Push.getInstance().unregisterPush(getApplicationContext());
            LegoLogManager.logAction(getApplicationContext(), "settings",
                    "pushoff");
        } else {
            LogUtil.logInfo("注册推送：MyFragment");
            Push.getInstance().registerPush(getApplicationContext(), "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY",
                    AppInfo.channel);
            Push.getInstance().binderUserID(
                    VersionUtils.getUserId(getApplicationContext()));
            LegoLogManager.logAction(getApplicationContext(), "settings",
                    "pushon");
        }

        // Flipping after the Push calls lets the toggle, the preference and the server request
        // below all carry the new value.
        pushEnabled = !pushEnabled;
        messageToggle.setSelected(pushEnabled);

        PreferenceUtils.putBoolean(getApplicationContext(), "setting_has_push",
                pushEnabled);
        // The runnable reads pushEnabled when it runs, not when it is queued, and sends it to the
        // user API off the click handler.
        ThrottledExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				DataAccess.getUserApi(getApplicationContext()).setHomeTipsEnabled(pushEnabled);
			}
		});
    }
}
