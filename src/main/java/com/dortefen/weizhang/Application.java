/*
 * Bootstraps the app's shared services when the process starts, and keeps the context, location
 * manager and HTTP API in static fields that the rest of the app reads through the static getters.
 * onCreate does the work only in the main process, in a fixed order: channel and app info first,
 * then crash reporting and analytics, location, the tools library, image loading, HTTP, maps,
 * startup tasks, receivers and push. Location must come before the tools library, because
 * syncLocationToTools reads locationManager. A connectivity receiver refreshes network state and
 * calls the registered listeners on every change, and the push callbacks land on this same object.
 */
package com.dortefen.weizhang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.bj58.android.ad.banner.AdServiceHolder;
import com.bj58.android.ad.guide.AdSlotIndexer;
import com.bj58.android.ad.guide.DeviceIdUtils;
import com.bj58.android.buycar.CarRedStore;
import com.bj58.android.buycar.activity.CarTypeDetailActivity;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.commonaction.ActionRouter;
import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsEnv;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.common.utils.WebCallBack;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.jalledex.basenmvp.BaseNMvpActivity;
import com.alnolin.clientlog.ClientLogger;
import com.alnolin.utils.DeviceInfo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.android.lib.commons.AppInfo;
import com.dortefen.android.lib.commons.ClassUtils;
import com.dortefen.android.lib.commons.CommonUtils;
import com.dortefen.android.lib.commons.Config;
import com.dortefen.android.lib.commons.ImageCacheLoader;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.SharedPreferencesProvider;
import com.dortefen.android.lib.network.HttpClientFactory;
import com.dortefen.android.lib.network.HttpRequestExecutor;
import com.dortefen.android.lib.network.NetworkUtils;
import com.dortefen.commoncode.network.rx.call.okhttp.OkHttpExecutor;
import com.dortefen.commoncode.network.rx.RequestBuilder;
import com.dortefen.commoncode.network.DebugFlags;
import com.dortefen.commoncode.network.toolbox.HeaderProvider;
import com.dortefen.rx.RxHttpEngine;
import com.dortefen.wbche.channel.ChannelUtil;
import com.dortefen.wbche.log.LogUtil;
import com.dortefen.wbpush.Push;
import com.dortefen.weizhang.business.message.NotificationClickHandler;
import com.dortefen.weizhang.common.Exec;
import com.dortefen.weizhang.common.PreferenceUtils;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.common.location.LocationManager;
import com.dortefen.weizhang.common.location.LocationUtil;
import com.dortefen.weizhang.dao.http.request.RequestCallback;
import com.dortefen.weizhang.dao.http.request.RxHttpApi;
import com.dortefen.weizhang.image.ImageLoaderUtils;
import com.dortefen.weizhang.launch.AdLaunchInterceptor;
import com.dortefen.weizhang.startup.AppStartup;
import com.dortefen.weizhang.ui.activitys.WebViewNormalActivity;
import com.dortefen.weizhang.utils.CacheUtils;
import com.dortefen.weizhang.utils.DeveloperTools;
import com.dortefen.weizhang.utils.DeviceUtils;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.LoginCallbackImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.http.impl.client.DefaultHttpClient;

public class Application extends android.app.Application implements Push.DeviceIDAvailableListener, Push.MessageListener,
    Push.NotificationMessageClickedListener, Push.PushErrorListener {
    private static final String logTag = ClassUtils.simpleNameOf(Application.class);
    static {
        // Runs when the class loads, before any instance or onCreate exists, so the preference
        // provider is ready before any code in this process reads preferences.
        SharedPreferencesProvider.initialize("com.dortefen.weizhang", "com.dortefen.weizhang.provider.preference");
    }
    /**
     * Callbacks run by ConnectivityReceiver on each connectivity broadcast; addNetworkListener
     * keeps entries unique.
     */
    private List<RequestCallback> networkListeners = new ArrayList<RequestCallback>();
    private LocationClient locationClient = null;
    /**
     * Set by initLocation; stays null in non-main processes and until onCreate reaches that step.
     */
    private static LocationManager locationManager;
    private static RxHttpApi httpManager;
    /**
     * Assigned first thing in onCreate, in every process, so getAppContext is usable even where
     * the rest of the startup is skipped.
     */
    private static Context appContext;

    /**
     * Must run after onCreate has set appContext, since every step reads getAppContext; the device
     * ID serves both as the report device ID and as the user ID.
     */
    public static void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getAppContext());
        strategy.setAppChannel(AppInfo.channel);
        strategy.setAppVersion(AppInfo.versionName);
        // 5 * 1000L gives a 5000 ms delay before reports are sent.
        strategy.setAppReportDelay(5 * 1000L);
        strategy.setDeviceID(CommonUtils.getDeviceId(getAppContext()));
        //initialize
        CrashReport.initCrashReport(getAppContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setUserId(CommonUtils.getDeviceId(getAppContext()));
    }
    public static void initUmengAnalytics() {
        Log.i("TAG", "initUmengAnalytics channelId = " + AppInfo.channel);
        MobclickAgent.startWithConfigure(
            new MobclickAgent.UMAnalyticsConfig(getAppContext(), "YOUR_UMENG_APP_KEY", AppInfo.channel));
    }
    /**
     * Compares the current process name with the package name; a null name, when the lookup fails,
     * counts as not main.
     */
    private boolean isMainProcess() {
        String processName = CommonUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null && processName.equals("com.dortefen.weizhang")) {
            return true;
        }
        return false;
    }
    /**
     * The format shows one stack frame, skips three frames of wrapper calls and uses a fixed tag.
     */
    private void initLogger() {
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(1).methodOffset(3)
            .tag("weizhangTag").build();
        // isLoggable answers false for every priority and tag, so this adapter lets no message
        // through.
        Logger.addLogAdapter(new AndroidLogAdapter(config) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }
    public static LocationManager getLocationManager() {
        return locationManager;
    }
    public static RxHttpApi getHttpManager() {
        return httpManager;
    }
    public static Context getAppContext() {
        return appContext;
    }
    /**
     * The client neither retries failed connections nor waits more than 15 s to connect, read or
     * write.
     */
    private void initNetworkServices() {
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(false).connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).writeTimeout(
            15, TimeUnit.SECONDS).build();
        RequestBuilder builder = new RequestBuilder(this).setHeaderProvider(new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders(String url) {
                // Every request gets the common headers filtered for its URL, plus Connection:
                // close so no connection is kept alive.
                Map<String, String> commHeader = UtilsHttp.getFilterCommonHeader(url);
                commHeader.put("Connection", "close");
                return commHeader;
            }
        });
        // initStorage is reached through getInstance, so it has to run after RxHttpEngine.init.
        OkHttpExecutor.setClient(client);
        RxHttpEngine.init(builder.build());
        DebugFlags.setDebug(L.IS_OUTPUT_ANDROIDLOG);
        RxHttpEngine.getInstance().initStorage(this);
    }
    private void initCommonLib() {
        AppInfo.init(this);
    }
    private void initImageLoader() {
        ImageCacheLoader.init(this);
        ImageLoaderUtils.init(this);
    }
    private void initFresco(){
        Fresco.initialize(this);
    }
    /**
     * The location client is built only once, but locationManager is replaced on each call and
     * reloads the saved location data from file.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");// 设置输出坐标类型为百度类型
            option.setScanSpan(0);// 设置定位时间间隔,0代表只定位一次
            // 10000 ms timeout for one location request.
            option.setTimeOut(10000);
            option.setAddrType("all");// 返回结果包含地址
            option.setOpenGps(true);// 打开GPS开关
            locationClient.setLocOption(option);
        }
        locationManager = new LocationManager(this);
        locationManager.getLocationData().initFromFile(getApplicationContext());
    }
    private void registerMediaReceiver() {
        new MediaMountReceiver().registerMediaReceiver();
    }
    private void setupDataDirectory() {
        Config.cachePath = "files";
    }
    /**
     * Stores the API in the static httpManager, then sets up network state and listens for
     * connectivity changes for the life of the process.
     */
    private void initHttpAndServices() {
        DefaultHttpClient client = HttpClientFactory.createClient();
        httpManager = new RxHttpApi(client, AppInfo.versionName, this);
        initNetworkClients();
        new ConnectivityReceiver().registerConnectivityReceiver(this);
    }
    /**
     * Called at startup and again on every connectivity broadcast, so the recorded network type
     * and state follow the current connection.
     */
    private void initNetworkClients() {
        HttpRequestExecutor.setApnName(NetworkUtils.getNetworkType(this));
        HttpRequestExecutor.refreshNetworkState(this);
        ImageCacheLoader.getInstance();
    }
    @Override
    public void OnMessage(Push.PushMessage message) {
        LogUtil.debug("push: " + message.messageContent);
    }
    /**
     * contains uses equals, so adding the same listener twice leaves one entry;
     * removeNetworkListener does nothing when it is absent.
     */
    public void addNetworkListener(RequestCallback listener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }
    /**
     * Runs before onCreate; MultiDex.install needs the base context that super.attachBaseContext
     * sets.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    /**
     * All listeners are attached before registration, so callbacks raised while registering reach
     * this object.
     */
    public void initPush() {
        Push.getInstance().setErrorListener(this);
        Push.getInstance().setNotificationMessageClickedListener(this);
        Push.getInstance().registerMessageListener(this);
        Push.getInstance().setDeviceIDAvailableListener(this);
        Push.getInstance().enableDebug(this, true); // 测试调试模式
        Push.getInstance().setRelease(true);
        Push.getInstance().enableNotificationMessageClicked(false);// 点击推送时是否打开Activity
        // Registration depends only on whether the key exists, not on its stored value.
        if (PreferenceUtils.contains(this, "setting_has_push")) {
            LogUtil.debug("注册推送：Application");
            Push.getInstance().registerPush(this, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY", AppInfo.channel);
            Push.getInstance().binderUserID(CommonUtils.getDeviceId(this));
        }
    }
    public void removeNetworkListener(RequestCallback listener) {
        networkListeners.remove(listener);
    }
    public void initBaiduMap() {
        SDKInitializer.initialize(this);
    }
    public LocationClient getLocationClient() {
        return locationClient;
    }
    @Override
    public void onCreate() {
        appContext = this;
        // When the package name differs, only appContext is set and nothing else is initialised.
        if (!"com.dortefen.weizhang".equals(getPackageName())) {
            return;
        }
        // Static, so every SwipeBackActivity consults this interceptor on resume and stop.
        SwipeBackActivity.setSwipeBackHelper(new AdLaunchInterceptor());
        super.onCreate();
        // Other processes of the app get no SDKs, receivers or push.
        if (isMainProcess()) {
            ChannelUtil.initChannel(this);
            setupDataDirectory();
            initCommonLib();
            DeveloperTools.init(this);
            initLogger();
            LogUtil.debug("deveceid = " + DeviceInfo.getDeviceId(this));

            // An exception in any step below is logged as a warning, and all later steps are
            // skipped.
            try {
                // Crash reporting and analytics start only when the channel differs from this
                // value.
                if(!"58585858".equals(AppInfo.channel)) {
                    initBugly();
                    initUmengAnalytics();
                }
                // Must precede initUtilsToolsParam, whose syncLocationToTools dereferences
                // locationManager.
                initLocation();
                initUtilsToolsParam();
                initAdSdk();
                initImageLoader();
                initHttpAndServices();
                initNetworkServices();
                initBaiduMap();
                initFresco();
                AppStartup.init(this);
                registerMediaReceiver();
                CacheUtils.initCacheDir(this);
                if (DeviceUtils.isMainProcess(this)) {
                    initPush();
                    Exec.init(getApplicationContext());
                }
            } catch (Exception e) {
                Logger2.warn(e.toString(), e);
            }
        }
    }
    /**
     * The indexer ignores its arguments: count is always 0, indexOfKey always 120 and indexOf
     * always 6.
     */
    private void initAdSdk(){
        AdServiceHolder.setService(new AdSlotIndexer() {
            @Override
            public int count() {
                return 0;
            }

            @Override
            public int indexOfKey(String key) {
                return 120;
            }

            @Override
            public int indexOf(String placement) {
                return 6;
            }
        });
    }
    /**
     * Configures the shared tools library: user agent, server environment, version, channel, login
     * callback, tab indicator style, location, product ID, screen size, web and navigation
     * routing.
     */
    private void initUtilsToolsParam() {
        UtilsHttp.getWebViewUserAgent(getAppContext());
        UtilsEnv.setCurrentServerEnv("formal");
        UtilsToolsParam.init(getApplicationContext(), 760, "7.6.0", AppInfo.channel, new LoginCallbackImpl(this), null);
        UtilsToolsParam.setIsUseIndicatorConfig(true);
        UtilsToolsParam.initIndicatorConfig(getResources().getColor(R.color.white), true, 16, getResources().getColor(R.color.more_common_text_9), getResources().getColor(R.color.zixun_list_tab_txt_pressed), getResources().getDimensionPixelOffset(R.dimen.magic_indicator_height), getResources().getDimensionPixelOffset(R.dimen.indicator_height), getResources().getColor(R.color.zixun_list_tab_txt_pressed), getResources().getColor(R.color.title_line_color));
        // Pushes the location loaded from file so the library has a value before any fresh fix
        // arrives.
        syncLocationToTools();
        UtilsToolsParam.setProductId("31");
        UtilsToolsParam.setIsTopHide(true);

        // Screen width and height are read once here, in pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        UtilsToolsParam.setScreenW(dm.widthPixels);
        UtilsToolsParam.setScreenH(dm.heightPixels);

        CarRedStore.setFirstCarTab(120);
        CarRedStore.setSecondCarTab(6);
        CarRedStore.setThirdCarTab(120);
        CarRedStore.setFourthCarTab(6);

        //设置IMEI
        DeviceIdUtils.init("com.dortefen.weizhang", "CZEDT_IMEI");

        // jumpToVipNotOpen does nothing; jumpToWeb opens the car price page.
        UtilsToolsParam.mWebcallback = new WebCallBack() {

            @Override
            public void jumpToVipNotOpen(Context context, String jumpUrl) {
            }

            @Override
            public void jumpToWeb(Context context, String url, String title, Object param) {
                // param must be null or a CarStatistics, or the cast throws ClassCastException.
                JumpActionUtils.openCarPriceQuery(context, url, title, false, (CarStatistics) param);
            }
        };

        ActionRouter.setNavigator(new ActionRouter.Navigator() {
            @Override
            public void navigate(Context activity, Class fragment, String params, Bundle extras) {
                BaseNMvpActivity.startWithFragment(activity, fragment, params, extras);
            }
        });
        ActionRouter.setNavigator(new ActionRouter.Navigator() {
            @Override
            public void navigate(Context activity, Class fragment, String params, Bundle extras) {
                BaseNMvpActivity.startWithFragment(activity, fragment, params, extras);
            }
        });
        ActionRouter.setWebActivityClass(WebViewNormalActivity.class);
        // 网页 jumpToCarPage 带来的车系 (extparam) 在车系详情页打开
        ActionRouter.activityMap.put("cartypedetail", CarTypeDetailActivity.class);
        // Lifecycle callbacks registered here reach the parallax helper for every activity in the
        // process.
        registerActivityLifecycleCallbacks(ParallaxHelper.getInstance());
    }

    /**
     * Copies latitude, longitude, city ID and city name from the current location data; runs at
     * startup and after each successful relocation.
     */
    private void syncLocationToTools() {
        UtilsToolsParam.setLat(locationManager.getLocationData().getLat());
        UtilsToolsParam.setLon(locationManager.getLocationData().getLon());
        UtilsToolsParam.setCityId(locationManager.getLocationData().getCityId());
        UtilsToolsParam.setCityName(locationManager.getLocationData().getCityName());
    }
    @Override
    public void onDeviceIDAvailable(String ID) {
        LogUtil.debug("push: deviceID = " + ID);
    }
    /**
     * Push errors are ignored.
     */
    @Override
    public void onError(int arg0, String arg1) {
    }
    @Override
    public void onNotificationClicked(Push.PushMessage message) {
        LogUtil.debug("clicked push: " + message.messageContent);
        // Hands the raw message content to the click handler along with the application context.
        NotificationClickHandler.handleNotificationClick(this, message.messageContent);
    }
    private class ConnectivityReceiver extends BroadcastReceiver {
        public void registerConnectivityReceiver(Context context) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it keeps receiving for as long as the
            // process lives.
            context.registerReceiver(this, intent);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                initNetworkClients();
                // Iterating from the end means a listener that removes itself during run() does not
                // shift entries still to be called. Listeners added during the loop are not called
                // this round.
                for (int i = networkListeners.size() - 1; i >= 0; i--) {
                    networkListeners.get(i).run();
                }

                // A fresh location fix is requested only when the network is up and the stored
                // launch_init_push string is empty.
                if (HttpRequestExecutor.isNetworkAvailable()) {
                    if (PreferenceUtils.getString(getApplicationContext(), "launch_init_push")
                        .equals("")) {
                        LocationUtil.locate(Application.appContext, true, new LocationUtil.LocationCallback() {
                            @Override
                            public void onFailure() {

                            }
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onSuccess(LocationData location) {
                                Logger2.info("successLocation");
                                // The fix goes to the client logger (with an empty last argument)
                                // and then to the tools library through syncLocationToTools.
                                ClientLogger.getInstance(Application.appContext).setLocation(location.getLat(),
                                    location.getLon(), location.getCityId(), "");
                                syncLocationToTools();
                            }
                        });
                    }
                }
            }
        }
    }
    private class MediaMountReceiver extends BroadcastReceiver {
        public void registerMediaReceiver() {
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intent.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file: data URI; without this scheme the filter would not
            // match them.
            intent.addDataScheme("file");
            registerReceiver(this, intent);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unmount is ignored; only a mount reinitialises the image cache with the application
            // context.
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                return;
            } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                Logger2.info("SDCARD ACTION_MEDIA_MOUNTED");
                ImageCacheLoader.getInstance().reinit(getApplicationContext());
            }
        }
    }
}
