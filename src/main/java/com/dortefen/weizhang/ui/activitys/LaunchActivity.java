/*
 * Splash screen that hands its decisions to a LocationPresenter. The presenter calls back through
 * this class's IllegalInfoView methods: showMessage sets the channel and restarts the presenter,
 * showError loads a launch ad, showProgress shows a toast and closes, hideProgress shows a guide,
 * and showEmpty leaves. On a cold start initData first asks for missing permissions and then
 * starts the presenter, except when the channel equals "58585858", where it calls onCancel
 * instead. A handler runs the ad countdown: message 3 is a one-second tick and message 2 leaves.
 * The paused and adClicked flags make onResume leave at once after an ad click or a countdown that
 * ended in the background.
 */
package com.dortefen.weizhang.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bj58.android.ad.banner.bean.GuideAdQuametoAdItem;
import com.bj58.android.ad.guide.GuideAdController;
import com.bj58.android.common.WeakHandler;
import com.jalledex.view.widget.webview.CommonWebView;
import com.alnolin.utils.DensityUtils;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.channel.ChannelUtil;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.contract.IllegalContract;
import com.dortefen.weizhang.mvp.LoadView;
import com.dortefen.weizhang.presenter.LocationPresenter;
import com.dortefen.weizhang.ui.views.GuideView;
import com.dortefen.weizhang.utils.StatisticsUtils;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class LaunchActivity extends BaseActivity implements IllegalContract.IllegalInfoView {
    /**
     * Ensures the countdown is started only once, however often the ad reports it was shown.
     */
    private boolean adShowing = false;
    private TextView skipText;
    private ImageView adImageView;
    private CommonWebView adWebView;
    private RelativeLayout parentLayout;
    private GifImageView adGifView;
    private TextView adLabel;

    private boolean fromBackground; // 是否从后台启动
    private GuideAdController adManager;
    /**
     * Set by an ad click; onResume then leaves the splash as soon as the user comes back.
     */
    private boolean adClicked;

    private IllegalContract.IllegalListView presenter3;
    private boolean paused;

    /**
     * Static flag set to true the first time the splash leaves and never reset in this class.
     */
    public static boolean launched;

    /**
     * showMessage also calls this, so each showMessage call starts the presenter again.
     */
    private void initTitleView() {
        StatisticsUtils.reportQueryEvent();
        StatisticsManager.getInstance().setLogTimer(true);
        presenter3.start();
    }

    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.lauch_parent);
        adImageView = (ImageView) findViewById(R.id.Iv_ad_quameto);
        adWebView = (CommonWebView) findViewById(R.id.wv_ad_quameto);
        adWebView.setIsShowLoading(false);
        skipText = (TextView) findViewById(R.id.tv_guide_tiaoguo);
        adGifView = (GifImageView) findViewById(R.id.Iv_ad_gif);
        adLabel = (TextView) findViewById(R.id.ad_tv);

        // The skip area leaves at once, without waiting for the countdown.
        findViewById(R.id.rl_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmpty();
            }
        });
    }

    /**
     * Seconds elapsed, capped at 5. The value 5 also tells onResume that the countdown ended while
     * the screen was paused.
     */
    private long skipCountdown = 0;
    private WeakHandler handler = new WeakHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                showEmpty();
                removeMessages(3);
            } else if (msg.what == 3) {
                skipText.setVisibility(View.VISIBLE);
                skipCountdown++;
                if (skipCountdown > 5) {
                    skipCountdown = 5;
                }
                // Shows the seconds left: at a count of 2, (5000 - 2000) / 1000 gives "跳过3".
                skipText.setText(String.format("跳过%s", ((5000 - (skipCountdown * 1000)) / 1000)));
                if (skipCountdown >= 5) {
                    if (!paused) {
                        // Message 2 is queued without delay, so it runs before the tick posted
                        // below and removes it. While paused, ticks keep coming once a second with
                        // the count held at 5.
                        handler.sendEmptyMessage(2);
                        handler.removeMessages(3);
                    } else {
                        // 暂停中，回到前台后再跳转
                        skipCountdown = 5;
                    }
                }
                sendEmptyMessageDelayed(3, 1000);
            }
        }
    };

    /**
     * The ad label is shown on every call, but only the first call starts the countdown.
     */
    private void showAd() {
        adLabel.setVisibility(View.VISIBLE);
        if (adShowing) {
            return;
        }
        adShowing = true;
        handler.sendEmptyMessage(3);
    }

    /**
     * Runs only on API 23 and above, and only when at least one permission is missing. Read
     * storage is asked together with write, and coarse location with fine. Code 0x58 is matched in
     * onRequestPermissionsResult.
     */
    private void requestLaunchPermissions() {
        // 6.0 适配
        if (Build.VERSION.SDK_INT > 22) {
            ArrayList<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissionList.size() > 0) {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissions.length; i++) {
                    permissions[i] = permissionList.get(i);
                }
                ActivityCompat.requestPermissions(this, permissions, 0x58);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to a cold start when the extra is absent.
        fromBackground = getIntent().getBooleanExtra("is_from_background", false);
        setContentView(R.layout.launch_flash);
        initViews();
        presenter3 = new LocationPresenter(this);
        if (!fromBackground) {
            // 闪屏页权限请求
            requestLaunchPermissions();
            // 免渠道号启动
            if ("58585858".equals(AppInfo.channel)) {
                presenter3.onCancel();
                return;
            }
        }
        initTitleView();
    }

    @Override
    public void bindView(LoadView view) {
    }

    @Override
    public void showError() {
        // Binds the ad controller to the three ad views. A shown ad starts the countdown, a click
        // sets adClicked, and a failure leaves the splash after 2 seconds.
        adManager = new GuideAdController(this, adWebView, adImageView, adGifView);
        adManager.setGuideAdListener(new GuideAdController.GuideAdListener() {
            @Override
            public void onAdShow() {
                LaunchActivity.this.showAd();
            }

            @Override
            public void onAdClick(View view, GuideAdQuametoAdItem adQuametoAdItem) {
                adClicked = true;
            }

            @Override
            public void onAdFail() {
                handler.sendEmptyMessageDelayed(2, 2000);
            }
        });
        adManager.loadGuideAd();
    }

    @Override
    public void showMessage(String channel) {
        // An empty channel falls back to the same value that initData checks for.
        if (TextUtils.isEmpty(channel)) {
            channel = "58585858";
        }
        Log.i("Channel", "setGrayBugChannel channel = " + channel);
        // The channel is stored in both places before Bugly and Umeng are set up and the presenter
        // is restarted.
        ChannelUtil.channel = channel;
        AppInfo.channel = channel;
        Application.initBugly();
        Application.initUmengAnalytics();
        initTitleView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void showProgress() {
        ToastUtils.showToast(this, getString(R.string.not_authentic_app));
        finish();
    }

    @Override
    public void hideProgress() {
        // Waits 500 ms before placing the guide over the splash layout; finishing the guide calls
        // back into the presenter's onRefresh.
        parentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GuideView(LaunchActivity.this, parentLayout,
                        new GuideView.GuideListener() {
                            @Override
                            public void onGuideFinished() {
                                presenter3.onRefresh();
                            }
                        });
            }
        }, 500);
    }

    @Override
    public void showEmpty() {
        launched = true;
        // From the background the splash just finishes. On a cold start it opens HomeActivity and
        // forwards the launching intent as NOTIFIY_START_INTENT.
        if (!fromBackground) {
            Intent hosIntent = new Intent(LaunchActivity.this, HomeActivity.class);
            if (getIntent() != null) {
                hosIntent.putExtra("NOTIFIY_START_INTENT", getIntent());
            }
            LaunchActivity.this.startActivity(hosIntent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 108 reaches the presenter; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 108) {
            presenter3.onSubmit();
        }
    }

    @Override
    protected void onDestroy() {
        presenter3.release();
        handler.removeMessages(2);
        handler.removeMessages(3);
        // The null call drops every remaining callback and message, including any ad-failure exit
        // still queued.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, so showEmpty forwards the latest intent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0x58) {
            // Only the first result is checked, and either way the outcome is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger2.logDebug("授权成功====== " + DensityUtils.getScreenInfo(this) + " =====");
            } else {
                Logger2.logDebug("拒绝授权======" + DensityUtils.getScreenInfo(this) + " =====");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.getInstance().startPage("launch");
        paused = false;
        // Coming back after an ad click, or after the countdown ran out while paused, resets the
        // count, stops the ticks and leaves at once.
        if (adClicked || skipCountdown == 5) {
            skipCountdown = 0;
            handler.removeMessages(3);
            handler.sendEmptyMessage(2);
        }
    }
}
