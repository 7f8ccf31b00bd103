/*
 * Main screen of the app: a bottom tab host with home, used-car market, news and "mine" tabs, plus
 * tab-change analytics, a press-back-twice-to-exit rule and routing of notification intents.
 * onCreate starts two Rx streams (local user cars and a remote evaluate/config request), builds
 * the tabs through addTab and replaces the click handling of tabs 0 and 3. It then either forwards
 * a nested notification intent that resolves inside this package or runs the update check, and
 * finally caches the daiban dialog text in prefs. tabHost is shared by selectTabFromIntent,
 * onActivityResult and onNewIntent. myTabBadge is created by addTab("TAB_MY"), refreshed by
 * messageObserver and onResume, and onDestroy releases the subscriptions and observer before
 * ending the process.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bj58.android.ad.banner.AdVersionStore;
import com.bj58.android.ad.guide.BannerManager;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.HomeCarFragment;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.bj58.android.http.volley.VolleyUtil;
import com.alnolin.clientlog.LegoLogManager;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.act.TabCheckIllegalActivity;
import com.dortefen.wbche.event.HomeTabReselectedEvent;
import com.dortefen.wbche.event.RefreshMessageCountEvent;
import com.dortefen.wbche.util.FileUtils;
import com.dortefen.wbche.util.HomeTipsTask;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.wbche.fragment.DefaultNullFragment;
import com.dortefen.wbche.fragment.HomeFragment3;
import com.dortefen.wbche.fragment.TabMyFragment;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ApiEvaluate;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.UserCarsListBean;
import com.dortefen.weizhang.business.UpdateCheckTask;
import com.dortefen.weizhang.business.plate.UnreadBadge;
import com.dortefen.weizhang.business.message.MessageNotifiyBean;
import com.dortefen.weizhang.common.AppConfig;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.fragment.BoxTreasureFragment;
import com.dortefen.weizhang.ui.fragment.FragmentTabHost;
import com.dortefen.weizhang.ui.fragment.NewsFragment;
import com.dortefen.weizhang.utils.RxUtils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用主界面
 */
public class HomeActivity extends BaseActivity {
    /**
     * Set up in onCreate; every tab switch in this class goes through its string tags.
     */
    private FragmentTabHost tabHost;
    /**
     * Non-null only when the used-car tab was built while the "second_mark" preference was absent;
     * onTabChanged hides it on the first visit to that tab.
     */
    private View bottomMarkView;
    /**
     * Kept so onDestroy can cancel the daiban request if it is still running.
     */
    private Subscription daibanSubscription;

    /**
     * Launches with FLAG_ACTIVITY_CLEAR_TOP and no tab extras, so the currently selected tab is
     * kept if an existing instance handles the intent in onNewIntent.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // 把其他的activity都清栈
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A push message's "hometype" extension takes precedence over the boolean extras. For example,
     * hometype "TAB_ERSHOUCHE" selects the used-car tab, while an unrecognised value leaves the
     * current tab as is. Without a push message, TAB_ERSHOUCHE is checked before TAB_HOME, so the
     * used-car tab wins if both are true.
     */
    private void selectTabFromIntent(Intent intent) {
        MessageNotifiyBean.PushMessage pushMessage = (MessageNotifiyBean.PushMessage) intent
                .getSerializableExtra("NOTIFIY_MESSAGE");
        if (pushMessage != null) {
            String value = pushMessage.getExtension().get("hometype");
            if ("TAB_ERSHOUCHE".equals(value)) {
                tabHost.setCurrentTabByTag("TAB_ERSHOUCHE");
            } else if ("TAB_BAIBAOXIANG".equals(value)) {
                tabHost.setCurrentTabByTag("TAB_BAIBAOXIANG");
            }
        } else {
            if (intent.getBooleanExtra("TAB_ERSHOUCHE", false)) {
                tabHost.setCurrentTabByTag("TAB_ERSHOUCHE");
            } else if (intent.getBooleanExtra("TAB_HOME", false)) {
                tabHost.setCurrentTabByTag("TAB_HOME");
            }
        }
    }

    /**
     * Strips the URI read/write grant flags from the passed intent in place, so the caller's later
     * startActivity sends it without them. Returns the resolved component only when it belongs to
     * this app's package, and null when nothing resolves or it resolves elsewhere.
     */
    private ComponentName resolveOwnActivity(Intent target) {
        target.setFlags(target.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ComponentName component = target.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        return component;
    }

    /**
     * True only for a non-null bean whose car list is non-null and holds at least one entry.
     */
    private boolean hasUserCars(UserCarsListBean userCarsListBean) {
        return userCarsListBean != null && userCarsListBean.getUserCarsList() != null && userCarsListBean.getUserCarsList().size() > 0;
    }

    /**
     * Same as start, but the TAB_HOME extra makes onNewIntent or selectTabFromIntent switch to the
     * home tab.
     */
    public static void startWithHomeTab(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeActivity.class);
        // 把其他的activity都清栈
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAB_HOME", true);
        context.startActivity(intent);
    }

    /**
     * Maps a tab tag to an analytics id/value pair. The news and used-car tabs first emit an extra
     * "HomePage" event, so selecting TAB_NEWS reports ("HomePage","Information") and then
     * ("Information","Show"). Any other tag, including TAB_BAIBAOXIANG and TAB_NULL, reports
     * nothing.
     */
    private void trackTabShow(String tabId) {
        String eventId = null;
        String eventValue = null;
        if ("TAB_NEWS".equals(tabId)) {
            AnalyticsUtils.reportEventWithValue("HomePage", "Information");
            eventId = "Information";
            eventValue = "Show";
        } else if ("TAB_HOME".equals(tabId)) {
            eventId = "HomePage";
            eventValue = "Show";
        } else if ("TAB_MY".equals(tabId)) {
            eventId = "HomePage";
            eventValue = "Mine";
        } else if ("TAB_ERSHOUCHE".equals(tabId)) {
            AnalyticsUtils.reportEventWithValue("HomePage", "Buycar");
            eventId = "Buycar";
            eventValue = "Show";
        } else {
            return;
        }

        AnalyticsUtils.reportEventWithValue(eventId, eventValue);
    }

    /**
     * Each tab fragment gets the activity intent's extras as its arguments, or an empty bundle
     * when there are none. The indicator is inflated from bottom_tab_btn with the tab's text and
     * selector icon. An unknown tag adds no tab.
     */
    private void addTab(String tabId) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        BannerManager.getInstance(this).refreshVisible();
        TabHost.TabSpec spec = null;
        Class clz = null;
        if ("TAB_HOME".equals(tabId)) {
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_text);
            textView.setText(R.string.tab_home);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_icon);
            imageView.setImageResource(R.drawable.icon_home_selector);

            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            clz = HomeFragment3.class;
        } else if ("TAB_ERSHOUCHE".equals(tabId)) {
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_text);
            textView.setText(R.string.tab_car_market);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_icon);
            imageView.setImageResource(R.drawable.icon_car_market_selector);
            // The red mark stays visible until the "second_mark" key exists; onTabChanged writes
            // that key on the first visit to this tab.
            if (!PreferenceUtils.contains(this, "second_mark")) {
                bottomMarkView = view.findViewById(R.id.bottom_mark);
                bottomMarkView.setVisibility(View.VISIBLE);
            }

            // The market URL is AppDefaults.primaryName followed by "/ershouche" and a fixed
            // utm_source query. It is passed with a cache flag and the tab title as fragment
            // arguments.
            bundle.putString("LOAD_URL_KEY", AppDefaults.primaryName + "/ershouche" + "?utm_source=mzt_58app_ershouche");
            bundle.putBoolean("LOAD_URL_USECACHE", true);
            bundle.putString("LOAD_URL_TITLE", getString(R.string.tab_car_market));

            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            clz = HomeCarFragment.class;
        } else if ("TAB_MY".equals(tabId)) {
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_text);
            textView.setText(R.string.tab_my);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_icon);
            imageView.setImageResource(R.drawable.icon_my_selector);

            // The Mine tab adds itself here and returns early, because it also creates the unread
            // badge and registers the message-table observer that onDestroy later unregisters.
            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            //分栏
            tabHost.addTab(spec, TabMyFragment.class, bundle);

            //分栏标签
            myTabBadge = new UnreadBadge(this, view.findViewById(R.id.bottom_mark));
            myTabBadge.refresh(true);

            //注册消息监听
            getContentResolver().registerContentObserver(Uri.parse("content://com.dortefen.weizhang.provider/table_message"), true, messageObserver);
            // Returning here skips the shared addTab call below, which would otherwise add the
            // Mine tab a second time.
            return;
        } else if ("TAB_NEWS".equals(tabId)) {
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_text);
            textView.setText(R.string.tab_news);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_icon);
            imageView.setImageResource(R.drawable.icon_news_selector);

            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            clz = NewsFragment.class;
        } else if ("TAB_BAIBAOXIANG".equals(tabId)) {
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_text);
            textView.setText(R.string.baibaoxiang);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_icon);
            imageView.setImageResource(R.drawable.bottom_tab_box);

            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            clz = BoxTreasureFragment.class;
        } else if ("TAB_NULL".equals(tabId)) {
            // The placeholder tab uses its own indicator layout, with no text or icon to set.
            View view = getLayoutInflater().inflate(R.layout.bottom_tab_null, null);
            spec = tabHost.newTabSpec(tabId).setIndicator(view);
            clz = DefaultNullFragment.class;
        } else {
            return;
        }
        tabHost.addTab(spec, clz, bundle);
    }

    //拉取代办对话框的数据并缓存
    private void fetchDaibanInfo() {
        //通过rxandroid框架操作服务器响应
        Observable<String> observable = DataAccess.getCarRulesApi().fetchStatusText();
        // The request runs on the IO scheduler and its result is handled on the main thread; the
        // subscription is stored for cancellation in onDestroy.
        daibanSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String response) {
                        // Starts out empty, so a parse failure or a missing "result" key both fall
                        // back to the bundled AppConfig.configJson.
                        String result = "";
                        //有服务器，先取服务器的数据
                        //将服务器的数据存储
                        //服务器没有的话，将客户端的json进行存储
                        try {
                            // JSONObject.getString throws JSONException when the key is absent,
                            // which is caught just below.
                            result = new JSONObject(response).getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(result)) {
                            PrefsUtils.putString("cache_daiban_dialog_info", AppConfig.configJson);
                        } else {
                            //存储服务器数据
                            PrefsUtils.putString("cache_daiban_dialog_info", result);
                        }
                    }
                }, new Action1<Throwable>() {
                    public void call(Throwable error) {
                        // On a request failure, any previously cached value is kept; the bundled
                        // JSON is written only when nothing has been cached yet.
                        if (TextUtils.isEmpty(PrefsUtils.getString("cache_daiban_dialog_info"))) {
                            PrefsUtils.putString("cache_daiban_dialog_info", AppConfig.configJson);
                        }
                    }
                });
    }

    /**
     * Sets the home layout, wires the check-illegal entry to TabCheckIllegalActivity with a
     * fade-in transition, and captures the update overlay that onBackPressed consults.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.home);
        findViewById(R.id.rl_check_illegal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, TabCheckIllegalActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_alpha_in, 0);
            }
        });
        newUpdateLayout = (FrameLayout) findViewById(R.id.fl_new_update);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected boolean hasTitleView() {
        return false;
    }

    /**
     * Needs tabHost to be set up already; it only switches to the home tab.
     */
    public void initTitleView() {
        tabHost.setCurrentTabByTag("TAB_HOME");
    }

    /**
     * While this overlay is visible, back presses are swallowed entirely.
     */
    private FrameLayout newUpdateLayout;
    /**
     * 用于退出应用的标志，结合handler实现，距离上一次传回按键事件超时则重置
     */
    private boolean exitPending = false;
    /**
     * onBackPress时显示在屏幕上的toast
     */
    private Toast quitToast;
    /**
     * Main-thread handler that schedules exitResetTask after a back press.
     */
    private final Handler handler = new Handler();
    /**
     * 重置退出计时标志的runnable
     */
    private final Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            // Clears the pending flag and hides the toast, so the next back press counts as a
            // first press again.
            exitPending = false;
            quitToast.cancel();
        }
    };

    /**
     * Wraps the Volley callback in an Observable that emits onNext on success and onError on
     * failure. The request is sent only when onCreate subscribes, using the city id from the
     * location manager at that moment.
     */
    private Observable<ApiEvaluate> evaluateObservable = Observable.create(new Observable.OnSubscribe<ApiEvaluate>() {
        @Override
        public void call(final Subscriber<? super ApiEvaluate> subscriber) {
            DataAccess.getWeizhangApi(getApplicationContext()).requestEvaluate(getApplicationContext(), Application.getLocationManager()
                    .getLocationData().getCityId(), new VolleyUtil.ResultCallback<ApiEvaluate>() {
                @Override
                public void onSuccess(ApiEvaluate response) {
                    subscriber.onNext(response);
                }

                @Override
                public void onFail(VolleyError error) {
                    subscriber.onError(error);
                }


            });
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    private Subscription evaluateSubscription;

    /**
     * Applies server configuration, but only when the response code is 0. It stores the used-car
     * URL from the A/B-test block and copies the header banner ad intervals into CarRedStore.
     */
    private Subscriber<ApiEvaluate> evaluateSubscriber = new Subscriber<ApiEvaluate>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(ApiEvaluate response) {
            if (response != null && response.getCode() == 0) {
                ApiEvaluate.ResultEntity.AbtestH5urlBean abtestH5urlBean = response.getResult().getAbtest_h5url();
                if (abtestH5urlBean != null) {
                    ApiEvaluate.ResultEntity.AbtestH5urlBean.DataBeanXX data = abtestH5urlBean.getData();
                    if (data != null) AdVersionStore.setUsedCarUrl(data.getErshouche());
                }

                //广告时间间隔
                if (response != null && response.getResult() != null && response.getResult().getAdvert_interval() != null && response.getResult().getAdvert_interval().getData() != null) {
                    // The buycar new-car banner's scroll interval and interval go to the second
                    // and first car tabs. The buycar index banner's values go to the fourth and
                    // third car tabs.
                    ApiEvaluate.ResultEntity.AdvertIntervalBean.DataBeanX.HeaderBannerBean bannerBean = response.getResult().getAdvert_interval().getData().getHeader_banner();
                    CarRedStore.setSecondCarTab(bannerBean.getHeaderBannerBuycarNewCar().getScrollinterval());
                    CarRedStore.setFirstCarTab(bannerBean.getHeaderBannerBuycarNewCar().getInterval());
                    CarRedStore.setFourthCarTab(bannerBean.getHeaderBannerBuycarIndex().getScrollinterval());
                    CarRedStore.setThirdCarTab(bannerBean.getHeaderBannerBuycarIndex().getInterval());
                }
            }
        }
    };


    private Subscription userCarsSubscription;

    /**
     * Reads the locally stored user cars on the IO scheduler, emits them once and completes, with
     * delivery on the main thread.
     */
    private Observable<UserCarsListBean> userCarsObservable = Observable.create(new Observable.OnSubscribe<UserCarsListBean>() {
        @Override
        public void call(final Subscriber<? super UserCarsListBean> subscriber) {
            Logger2.info("HomeActivity", "call");
            subscriber.onNext(DataAccess.getLocalDataDao(HomeActivity.this).getUserCars());
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Subscriber<UserCarsListBean> userCarsSubscriber = new Subscriber<UserCarsListBean>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();

        }

        @Override
        public void onNext(UserCarsListBean response) {
            hasUserCars(response);
        }
    };

    /**
     * A result with request code 101 and source "11" switches to the Mine tab. The Mine tab's
     * click handler passes this same "11" value to User.startLoginActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("HomeActivity", "onActivityResult");
        if (resultCode == RESULT_OK && requestCode == 101) {
            //先取intent，再取intent中的参数
            if (data == null) {
                com.dortefen.wbche.util.Logger2.logDebug("Intent传输有误");
                return;
            }
            String source = data.getStringExtra("source_coupon_list");
            if ("11".equals(source)) {
                //跳转到我的分栏
                tabHost.setCurrentTabByTag("TAB_MY");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first press sets exitPending, shows the toast and schedules a reset 2000 ms later. For
     * example, a second press at 1500 ms finishes the activity, while a press at 2500 ms finds the
     * flag already reset and starts the cycle over. Removing pending callbacks first keeps an
     * older reset from cutting the new window short.
     */
    @Override
    public void onBackPressed() {
        if (newUpdateLayout.getVisibility() == View.VISIBLE) return;
        if (exitPending == true) {
            finish();
        } else {
            handler.removeCallbacks(exitResetTask);
            exitPending = true;
            quitToast.show();
            handler.postDelayed(exitResetTask, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, ahead of any layout or tab setup.
        User.checkLogin(this);

        super.onCreate(savedInstanceState);

        AnalyticsUtils.reportEventWithValue("Car", "ershou");

        //测试SD卡
        File f = new File(FileUtils.getDirectory(""), "test123.log");
        try {
            // Creates test123.log in the FileUtils directory to check that storage is writable; a
            // failure is only logged.
            f.createNewFile();
        } catch (IOException e) {
            com.dortefen.wbche.util.Logger2.logDebug("测试SD卡 创建文件失败");
        }

        // Both streams start here; their subscriptions are released in onDestroy.
        userCarsSubscription = userCarsObservable.subscribe(userCarsSubscriber);
        evaluateSubscription = evaluateObservable.subscribe(evaluateSubscriber);

        // A single toast is built once and reused by onBackPressed and exitResetTask.
        quitToast = Toast.makeText(this, R.string.double_client_quit_toast, Toast.LENGTH_LONG);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab call, because it binds the fragment manager and the
        // content container.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                trackTabShow(tabId);

                BannerManager.getInstance(getApplicationContext()).refreshVisible();

                if ("TAB_HOME".equals(tabId)) {
                    LegoLogManager.logAction(HomeActivity.this.getBaseContext(), "tab", "inquire");
                } else if ("TAB_ERSHOUCHE".equals(tabId)) {
                    if (bottomMarkView != null) {
                        if (bottomMarkView.getVisibility() != View.GONE) {
                            bottomMarkView.setVisibility(View.GONE);
                            PreferenceUtils.putBoolean(HomeActivity.this.getApplicationContext(), "second_mark", true);
                        }
                    }
                    LegoLogManager.logAction(HomeActivity.this.getBaseContext(), "tab", "carmarket");
                } else if ("TAB_BAIBAOXIANG".equals(tabId)) {
                    LegoLogManager.logAction(HomeActivity.this.getBaseContext(), "tab", "treasure");
                }
                Logger2.debug("HomeActivity", "onTabChanged ID=" + tabId);
            }
        });

        // The order of these calls fixes the tab indices: 0 is home, 1 used-car, 2 news and 3
        // Mine. The two click handlers below look tabs up by those indices.
        addTab("TAB_HOME");
        addTab("TAB_ERSHOUCHE");
        addTab("TAB_NEWS");
        addTab("TAB_MY");

        // Replaces the default click on the home tab. Tapping it while already selected posts
        // HomeTabReselectedEvent instead of doing nothing; otherwise it switches to the tab.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("TAB_HOME".equals(tabHost.getCurrentTabTag())) {
                    EventBus.getDefault().post(new HomeTabReselectedEvent());
                } else {
                    tabHost.setCurrentTabByTag("TAB_HOME");
                }
            }
        });

        // The Mine tab requires login, and a logged-out user is sent to login with source "11".
        // When a logged-in user switches in from another tab, a message-count refresh event is
        // posted first.
        tabHost.getTabWidget().getChildTabViewAt(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.dortefen.wbche.util.Logger2.logInfo("发送新消息数量 , 重新请求铃铛数量");

                if (User.getInstance(getApplicationContext()).isLogin()) {
                    if (!"TAB_MY".equals(tabHost.getCurrentTabTag())) {
                        EventBus.getDefault().post(new RefreshMessageCountEvent());
                    }
                    tabHost.setCurrentTabByTag("TAB_MY");
                } else {
                    User.startLoginActivity(HomeActivity.this, "11");
                }

            }
        });

        // A notification launch wraps its routing data in a nested NOTIFIY_START_INTENT extra,
        // which itself may carry the next intent to open.
        Intent intent = getIntent() != null ? (Intent) getIntent().getParcelableExtra("NOTIFIY_START_INTENT") : null;
        if (intent != null) {
            selectTabFromIntent(intent);
            Intent openIntent = (Intent) intent.getParcelableExtra("NOTIFIY_NEXT_INTENT");
            Logger2.info("openIntent" + openIntent);

            ComponentName openComponent = openIntent != null ? resolveOwnActivity(openIntent) : null;

            // The nested intent is forwarded only when it resolves inside this package and does
            // not point back at HomeActivity. In that case the update check is skipped for this
            // launch.
            if (openComponent != null
                    && !openComponent.getClassName().equals(HomeActivity.class.getName())) {
                // 启动另一个activity
                Logger2.info("start activity");
                startActivity(openIntent);
            } else {
                // 没有要打开的页面，或指向的是自己
                new UpdateCheckTask(HomeActivity.this, false).execute();
            }
        } else {
            new UpdateCheckTask(HomeActivity.this, false).execute();
        }

        // Runs on every creation, whichever branch above was taken.
        new HomeTipsTask(this).execute();

        fetchDaibanInfo();

    }

    @Override
    protected void onDestroy() {
        // Each subscription is released quietly, whether or not its stream has already finished.
        RxUtils.unsubscribeQuietly(userCarsSubscription);
        RxUtils.unsubscribeQuietly(evaluateSubscription);
        RxUtils.unsubscribeQuietly(daibanSubscription);

        // Paired with the registration in addTab("TAB_MY").
        getContentResolver().unregisterContentObserver(messageObserver);
        LegoLogManager.startForceSendAndCancelAlarm(this);
        StatisticsManager.getInstance().setLogTimer(false);
        MobclickAgent.onKillProcess(this);
        // Kills this app's own process, so the log flush and analytics calls above have to happen
        // before this line.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }


    /**
     * The TAB_HOME extra takes priority. Otherwise the method acts only when NOTIFIY_NEXT_INTENT
     * sits directly on the received intent, not nested as it is in onCreate. It selects a tab from
     * this intent, then launches the next intent if it resolves inside this package; unlike
     * onCreate, HomeActivity itself is not excluded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        boolean isHomePage = intent.getBooleanExtra("TAB_HOME", false);
        if (isHomePage) {
            tabHost.setCurrentTabByTag("TAB_HOME");
        } else {
            Intent redirectIntent = (Intent) intent.getParcelableExtra("NOTIFIY_NEXT_INTENT");
            if (redirectIntent == null) return;

            selectTabFromIntent(intent);
            if (resolveOwnActivity(redirectIntent) != null) {
                startActivity(redirectIntent);
            }
        }
    }

    /**
     * Null until addTab("TAB_MY") runs, which is why onResume checks it.
     */
    private UnreadBadge myTabBadge;
    /**
     * Its handler is created on the main thread at construction; any change to the message table
     * triggers refresh(false) on the badge.
     */
    private final ContentObserver messageObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            com.dortefen.wbche.util.Logger2.logInfo("消息表发生改变");
            myTabBadge.refresh(false);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Brings the banner visibility up to date when the activity leaves the foreground.
        BannerManager.getInstance(getApplicationContext()).refreshVisible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls refresh(true), as when the badge was first created in addTab, each time the
        // activity returns to the foreground.
        if (myTabBadge != null) myTabBadge.refresh(true);
    }
}
