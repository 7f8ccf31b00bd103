/*
 * Routes an Action to a screen. dispatch passes only actions of type "loadpage" to openByType.
 * That method sends the web page types to LinkLauncher, which opens webActivityClass, and every
 * other pagetype to openDefaultPage. openDefaultPage tries activityMap first and then pageClassMap
 * through the navigator. The maps, webActivityClass and navigator are static registration state
 * that must be filled before dispatch. A pagetype found in neither map is dropped without any
 * error.
 */
package com.bj58.android.commonaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bj58.android.common.UtilsToolsParam;
import com.bj58.android.common.event.bean.Action;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsDevice;
import com.bj58.android.common.utils.UtilsHttp;
import com.bj58.android.common.utils.UtilsNet;
import com.bj58.android.common.utils.UtilsPixel;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 类描述：应用内页面跳转分发，按Action的pagetype打开网页或已登记的页面
 */
public class ActionRouter {

    //pagetype 对应直接启动的activity
    public static HashMap<String, Class> activityMap = new HashMap<>();
    //网页容器页面的类
    public static Class<?> webActivityClass;
    //pagetype 对应通过navigator跳转的页面
    public static HashMap<String, Class> pageClassMap = new HashMap<>();

    public static Class<?> fallbackClass;
    //pageClassMap 中的页面通过它跳转
    public static Navigator navigator;

    /**
     * Returns null when no activity is registered for the pagetype. openDefaultPage relies on that
     * null to fall through to pageClassMap.
     */
    private static final Intent createIntent(Context context, String path) {
        Class forwardIt = activityMap.get(path);
        Intent intent = null;
        if (forwardIt != null) {
            intent = new Intent(context, forwardIt);
        }
        return intent;
    }

    /**
     * Each parameter starts with "&", so url must already carry a query string. Values are
     * URL-encoded before they are appended.
     */
    private static final String appendCommonParams(String url) {
        Context context = UtilsToolsParam.getParamContext();
        // productid and os are fixed values, and time is the current millisecond clock, so two
        // calls give different URLs. Numeric values such as screen size and density are appended
        // as they are; the other values pass through String.valueOf and Uri.encode.
        return new StringBuilder(url)
                .append("&productid=").append("1")
                .append("&os=").append("android")
                .append("&version=").append(Uri.encode(String.valueOf(UtilsDevice.getVersionString())))
                .append("&time=").append(System.currentTimeMillis())
                .append("&imei=").append(Uri.encode(String.valueOf(UtilsDevice.getImei(context))))
                .append("&mac=").append(Uri.encode(String.valueOf(UtilsDevice.getMacAddress(context))))
                .append("&androidid=").append(Uri.encode(String.valueOf(UtilsDevice.getAndroidID(context))))
                .append("&osv=").append(Uri.encode(String.valueOf(Build.VERSION.RELEASE)))
                .append("&screenwidth=").append(UtilsPixel.getScreenWidth(context))
                .append("&screenheight=").append(UtilsPixel.getScreenHeight(context))
                .append("&model=").append(Uri.encode(String.valueOf(UtilsDevice.getPhoneModel())))
                .append("&make=").append(Uri.encode(String.valueOf(UtilsDevice.getPhoneManufactuer())))
                .append("&carriername=").append(Uri.encode(String.valueOf(UtilsDevice.getProviders())))
                .append("&useragent=").append(Uri.encode(String.valueOf(UtilsHttp.getWebViewUserAgent(context))))
                .append("&net=").append(Uri.encode(String.valueOf(UtilsNet.getNetWorkType(context))))
                .append("&lon=").append(Uri.encode(String.valueOf(UtilsToolsParam.getLon())))
                .append("&lat=").append(Uri.encode(String.valueOf(UtilsToolsParam.getLat())))
                .append("&aaid=").append(Uri.encode(String.valueOf(UtilsToolsParam.getgId())))
                .append("&density=").append(UtilsPixel.getDensity(context))
                .append("&cityid=").append(Uri.encode(String.valueOf(UtilsToolsParam.getCityId())))
                .toString();
    }

    /**
     * Matching is by exact, case-sensitive string. Only "link" and "opencontentalliance" pass the
     * action's share info, and only "opencontentalliance" adds the common device parameters to the
     * URL.
     */
    private static final void openByType(Context context, Action<String> action) {
        if ("link".equals(action.pagetype)) {
            LinkLauncher.openWithShare(context, action.title, action.url, false, action.share);
        } else if ("locallink".equals(action.pagetype)) {
            LinkLauncher.openLocalPage(context, action.title, action.url);
        } else if ("collct".equals(action.pagetype)) {
            LinkLauncher.openCollect(context, action.title, action.url);
        } else if ("opencontentalliance".equals(action.pagetype)) {
            LinkLauncher.openWithShare(context, action.title, appendCommonParams(action.url), false, action.share);
        } else if ("deeplink".equals(action.pagetype)) {
            LinkLauncher.openDeepLinkOrWeb(context, action.deeplink, action.title, action.url);
        } else {
            openDefaultPage(context, action);
        }
    }

    private static final void openDefaultPage(Context context, Action action) {
        // A pagetype registered in activityMap takes precedence over the same key in pageClassMap.
        Intent intent = createIntent(context, action.pagetype);
        if (intent == null) {
            Class clazz = pageClassMap.get(action.pagetype);
            if (clazz != null) {
                Bundle b = new Bundle();
                // The bundle uses the same "url" and "extparam" keys as the intent path below, so
                // both kinds of page read their extras the same way. If no navigator is set, the
                // page is not opened and nothing is reported.
                if (!TextUtils.isEmpty(action.url)) {
                    b.putString("url", action.getUrl());
                }
                Serializable serializable = action.getExtparam();
                if (serializable != null) {
                    b.putSerializable("extparam", serializable);
                }
                if (navigator != null) {
                    navigator.navigate(context, clazz, action.title, b);
                }
            }
            return;
        }

        // Title and url are added only when not empty, and flag only when positive, so a 0 flag
        // leaves the intent's default launch behavior.
        Serializable serializable = action.getExtparam();
        if (serializable != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extparam", serializable);
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(action.getTitle())) {
            intent.putExtra("title", action.getTitle());
        }
        if (!TextUtils.isEmpty(action.getUrl())) {
            intent.putExtra("url", action.getUrl());
        }
        if (action.flag > 0) {
            intent.addFlags(action.flag);
        }
        context.startActivity(intent);
    }

    /**
     * 框架页面跳转
     *
     * @param context
     * @param action
     */
    public final static void dispatch(Context context, Action action) {
        // A null action, a missing actiontype or any actiontype other than "loadpage" does
        // nothing.
        if (action == null || action.actiontype == null) return;
        if (action.actiontype.equals("loadpage")) {
            // Any exception from routing or from starting the activity is passed to L.e, not
            // thrown to the caller.
            try {
                openByType(context, action);
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    /**
     * Replaces the single shared navigator used by every later dispatch.
     */
    public static void setNavigator(Navigator navigator) {
        ActionRouter.navigator = navigator;
    }

    /**
     * 打开页面类，并传入标题及附加数据
     */
    public interface Navigator<T> {
        void navigate(Context context, Class<T> pageClass, String title, Bundle extData);
    }


    /**
     * Every LinkLauncher method builds its intent with this class, so it must be set before any
     * web page type is dispatched.
     */
    public static void setWebActivityClass(Class<?> webActivityClass) {
        ActionRouter.webActivityClass = webActivityClass;
    }
}
