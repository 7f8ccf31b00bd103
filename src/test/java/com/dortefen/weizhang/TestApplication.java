package com.dortefen.weizhang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.rx.RxHttpEngine;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.UnCallbackMessageDispatchTask;
import com.dortefen.wbpush.logic.MultiInstanceSyncLogic;
import com.dortefen.wbpush.db.MessageDao;
import com.dortefen.wbpush.http.HttpClientManager;
import com.dortefen.wbpush.parameter.ParameterManager;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.database.provider.TrafficDatabaseHelper;
import com.dortefen.weizhang.ui.activitys.LaunchActivity;
import com.dortefen.weizhang.utils.DeveloperTools;
import com.facebook.soloader.SoLoader;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application as the tests' host runs it (robolectric.properties). It adds only the
 * host's part, before the real onCreate: Fresco's SoLoader is put in test mode, which a device does
 * not need; the host's networks carry the type names ("WIFI", "MOBILE") a device gives them; and
 * the process starts fresh (see {@link #startFreshProcess}).
 */
public class TestApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // before the providers of the manifest are created, as a new process has no singletons yet
        startFreshProcess();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName",
                    info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        super.onCreate();
    }

    /**
     * A device starts each run of the app in a new process; here every test's Application starts
     * in the same JVM, where the process-wide singletons of the previous run are still set. Those
     * that would carry the previous run into this one are dropped, as a new process has none:
     * the Rx HTTP engine (its init refuses a second engine), the database helper (open on the
     * previous run's database file), the DAOs (built on the previous run's HTTP client and
     * context), the user (the previous run's login), the statistics manager (the previous run's
     * context), the developer settings (a new process starts with them off), the bj58 Volley queue
     * (the previous run's threads, stopped, and cache), the ad slots (views of the previous run's
     * screens), the ad and car-market data holders and preferences (on the previous run's context
     * and files), the config's used-car address, the push library's state (and the Getui SDK's
     * registered service), LaunchActivity's "launched", the in-process broadcast manager and event
     * bus (with the previous run's screens registered) and the Alipay stand-in's answer (a test's
     * payment). Tests also call this to restart the app.
     */
    public static void startFreshProcess() {
        ((AtomicReference<?>) ReflectionHelpers.getField(RxHttpEngine.getInstance(), "engine")).set(null);
        TrafficDatabaseHelper helper = ReflectionHelpers.getStaticField(TrafficDatabaseHelper.class, "instance");
        if (helper != null) {
            helper.close();
            ReflectionHelpers.setStaticField(TrafficDatabaseHelper.class, "instance", null);
        }
        for (Field field : DataAccess.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                ReflectionHelpers.setStaticField(field, null);
            }
        }
        ReflectionHelpers.setStaticField(User.class, "mUser", null);
        ReflectionHelpers.setStaticField(com.dortefen.wbche.statistics.StatisticsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DeveloperTools.PaySettings.class, "payMode", false);
        ReflectionHelpers.setStaticField(DeveloperTools.LeakCanarySettings.class, "leakCanaryMode", false);
        ReflectionHelpers.setStaticField(DeveloperTools.LocationSettings.class, "locationMode", false);
        ReflectionHelpers.setStaticField(DeveloperTools.LocationSettings.class, "cityName", "");
        ReflectionHelpers.setStaticField(DeveloperTools.LocationSettings.class, "shortName", "");
        com.bj58.android.http.volley.VolleyUtil volley = ReflectionHelpers.getStaticField(com.bj58.android.http.volley.VolleyUtil.class, "instance");
        if (volley != null) {
            ((com.android.volley.RequestQueue) ReflectionHelpers.getField(volley, "requestQueue")).stop();
        }
        ReflectionHelpers.setStaticField(com.bj58.android.http.volley.VolleyUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(com.bj58.android.ad.guide.BannerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.bj58.android.ad.banner.bean.BannerManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(com.bj58.android.ad.banner.BannerDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.bj58.android.buycar.CarRedStore.class, "prefs", null);
        ReflectionHelpers.setStaticField(com.bj58.android.common.UtilsToolsParam.class, "usedCar_url", "");
        ReflectionHelpers.setStaticField(com.bj58.android.buycar.api.client.CarApiClientHolder.class, "instance", null);
        // the push library's singletons (its registration state, HTTP thread, parameters, message
        // database and undelivered-message task, all on the previous run's context) and the flag
        // LaunchActivity sets once it has run; the previous run's push requests finish first and
        // their answers reach that run's objects, not this run's; its alive-report timer stops, its
        // message database closes and its per-context sync objects (holding that run's Application) go
        HttpClientManager pushHttp = ReflectionHelpers.getStaticField(HttpClientManager.class, "instance");
        if (pushHttp != null) {
            Looper requests = ((Handler) ReflectionHelpers.getField(pushHttp, "requestHandler")).getLooper();
            requests.quitSafely();
            try {
                requests.getThread().join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Push push = ReflectionHelpers.getStaticField(Push.class, "instance");
        if (push != null && ReflectionHelpers.getField(push, "timer") != null) {
            ((java.util.Timer) ReflectionHelpers.getField(push, "timer")).cancel();
        }
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(MultiInstanceSyncLogic.class, "instances").clear();
        ReflectionHelpers.setStaticField(Push.class, "instance", null);
        ReflectionHelpers.setField(PushManager.getInstance(), "intentService", null);
        ReflectionHelpers.setStaticField(HttpClientManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ParameterManager.class, "instance", null);
        MessageDao<?> pushMessages = ReflectionHelpers.getStaticField(MessageDao.class, "instance");
        if (pushMessages != null) {
            ((android.database.sqlite.SQLiteOpenHelper) ReflectionHelpers.getField(pushMessages, "dbHelper")).close();
        }
        ReflectionHelpers.setStaticField(MessageDao.class, "instance", null);
        ReflectionHelpers.setStaticField(UnCallbackMessageDispatchTask.class, "instance", null);
        LaunchActivity.launched = false;
        ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        com.alipay.sdk.app.AlipayUser.cancels();
    }
}
