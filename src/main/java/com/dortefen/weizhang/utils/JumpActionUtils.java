/*
 * Routes navigation requests to Android activities. The public jump, jumpWithExtras and
 * jumpForResult calls all go through doJump, which reads a JumpBean's type to pick an external
 * browser, an in-app web view, a native screen or the other web view screen. It then fills the
 * Intent extras, starts the activity and reports success as a boolean. For native types,
 * getActivityClass maps the bean's action string to an activity class and getNativeTitle supplies
 * a default title. startNativeActivity, openCarPriceQuery and openWebView build their intents
 * directly, without a JumpBean.
 */
package com.dortefen.weizhang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.bj58.android.buycar.bean.CarStatistics;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.wbche.act.HomeSignDetailActivity;
import com.dortefen.wbche.act.SignRuleActivity;
import com.dortefen.wbche.mode.ShareJumpBean;
import com.dortefen.weizhang.beans.JumpBean;
import com.dortefen.weizhang.ui.activitys.BJCardActivity;
import com.dortefen.weizhang.ui.activitys.BeautyCarActivity;
import com.dortefen.weizhang.ui.activitys.CarPriceQueryActivity;
import com.dortefen.weizhang.ui.activitys.CommonFragmentActivity;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.MoreFeedbackActivity;
import com.dortefen.weizhang.ui.activitys.OilBabyHomeActivity;
import com.dortefen.weizhang.ui.activitys.OwnerCarActivity;
import com.dortefen.weizhang.ui.activitys.WebViewActivity;
import com.dortefen.weizhang.ui.activitys.WebViewJgjActivity;
import com.dortefen.weizhang.ui.activitys.WelfareTicketListActivity;
import com.dortefen.weizhang.ui.activitys.ZixunListActivity;

public class JumpActionUtils {


  /**
   * Returns the built-in title for the eight actions that getActivityClass sends to
   * CommonFragmentActivity, and null for every other action, including null.
   */
  private static String getNativeTitle(String nativeAction){
    if("TICKET".equals(nativeAction)){
      return "贴条高发地";
    } else if("HEIGHT".equals(nativeAction)){
      return "违章高发地";
    } else if("AROUNT".equals(nativeAction)){
      return "查周边";
    } else if("SSSS".equals(nativeAction)){
      return "4s店";
    } else if("TRAFFIC".equals(nativeAction)){
      return "实时路况";
    }

    else if("TRAFFICTEAM".equals(nativeAction)){
      return "交通队";
    }else if("VEHICLEPARK".equals(nativeAction)){
      return "停车场";
    }else if("GASSTATION".equals(nativeAction)){
      return "加油站";
    } else if("SSSS".equals(nativeAction)){
      return "4S店";
    }

    return null;
  }

  /**
   * Does nothing for actions getActivityClass does not know; the title is passed through as given,
   * with no getNativeTitle fallback.
   */
  public static void startNativeActivity(Context context, String action, String title) {
    Class<?> cls = getActivityClass(action);
    if (null == cls) {
      return;
    }

    Intent intent = new Intent(context, cls);
    intent.putExtra("title", title);
    intent.putExtra("action", action);
    context.startActivity(intent);
  }

  public static void openCarPriceQuery(Context context, String titleStr, String urlStr, boolean isLaunchMainBoo, CarStatistics carStatistics) {

    Intent intent = new Intent(context, CarPriceQueryActivity.class);
    intent.putExtra("is_launch_main", isLaunchMainBoo);
    intent.putExtra("title", titleStr);
    intent.putExtra("url", urlStr);
    intent.putExtra("is_local", false);
    intent.putExtra("car_statistics", carStatistics);
    context.startActivity(intent);

  }

  /**
   * A requestCode of 0 or below is not treated as a result request, and doJump then starts the
   * activity plainly.
   */
  public static boolean jumpForResult(Activity context, JumpBean bean, int requestCode) {
    return doJump(context, bean, null, requestCode, null);
  }

  public static boolean jump(Context context, JumpBean bean) {
    return jumpWithExtras(context, bean, null);
  }

  public static boolean jumpWithExtras(Context context, JumpBean bean, Intent extras) {
    return doJump(context, bean, extras, -1, null);
  }

  /**
   * Returns false without starting anything when the context is null, the type is empty, the type
   * or action is unrecognized, or a result is requested but neither a Fragment nor an Activity can
   * deliver it. The bean must be non-null, since getType is called on it before any check.
   */
  private static boolean doJump(Context context, JumpBean bean, Intent extras, int requestCode, Fragment context2) {
    if (context == null) {
      return false;
    }
    String type = bean.getType();
    if (TextUtils.isEmpty(type)) {
      return false;
    }
    Intent intent = null;

    // An external ACTION_VIEW intent is built only when the target URL is non-empty; an empty URL
    // leaves the intent null, and the method returns false.
    if (TextUtils.equals("browweb", type)) {
      if (!TextUtils.isEmpty(bean.getTargetUrl()))
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getTargetUrl()));
    } else if (TextUtils.equals("webview", type) || TextUtils.equals("browweb", type) || TextUtils.equals("loadpage", type)) {
      intent = new Intent(context, WebViewActivity.class);
      intent.putExtra("title", bean.getTargetTitle());
      intent.putExtra("url", bean.getTargetUrl());
      if (bean instanceof ShareJumpBean) {
        ShareJumpBean shareJumpBean = (ShareJumpBean) bean;
        String shareContent = shareJumpBean.getShareContent();
        String shareTitle = shareJumpBean.getShareTitle();
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareTitle", shareTitle);
      }
      intent.putExtra("targetparam", bean.getTargetParamsBean());
      // Merging after the named extras lets a key in extras, such as title, override the bean's
      // value.
      if (extras != null) {
        intent.putExtras(extras);
      }
    } else if (TextUtils.equals("native", type) || TextUtils.equals("deeplink", type)) {
      Logger2.debug("JumpActionUtils","JumpActionUtils" +bean.getNativeAction());
      // Native and deeplink types share one mapping; FANKUI has no entry there and is handled
      // separately, opening the feedback screen on its first tab.
      Class<?> cls = getActivityClass(bean.getNativeAction());
      if (null == cls) {
        if ("FANKUI".equals(bean.getNativeAction())) {
          intent = new Intent(context, MoreFeedbackActivity.class);
          intent.putExtra("show_tab_index", 0);
        } else {
          return false;
        }
      } else {
        intent = new Intent(context, cls);
        String titleStr = bean.getTargetTitle();
        // An empty target title falls back to getNativeTitle: action GASSTATION gets its built-in
        // title, while an action such as NEWS gets null, since getNativeTitle has no entry for it.
        intent.putExtra("title", TextUtils.isEmpty(titleStr) ? getNativeTitle(bean.getNativeAction()) : titleStr);
        intent.putExtra("action", bean.getNativeAction());
        intent.putExtra("targetparam", bean.getTargetParamsBean());
      }
    } else if("jgj_webview".equals(type)){
      intent = new Intent(context, WebViewJgjActivity.class);
      intent.putExtra("title", bean.getTargetTitle());
      intent.putExtra("url", bean.getTargetUrl());
    }

    if(intent == null){
      return false;
    }

    // Extras are never added to the external browser intent, only to in-app screens.
    if (extras != null && !("browweb".equals(type))) {
      intent.putExtras(extras);
    }

    // A positive requestCode prefers the Fragment, then an Activity context; no other context can
    // start an activity for a result, so false is returned.
    if (requestCode > 0) {
      if (context2 != null) {
        context2.startActivityForResult(intent, requestCode);
      } else if(context instanceof Activity){
        ((Activity)context).startActivityForResult(intent, requestCode);
      }else{
        return false;
      }
    } else {
      context.startActivity(intent);
    }
    return true;
  }

  /**
   * Returns null for unknown or null actions, which callers treat as unroutable.
   */
  private static Class<?> getActivityClass(String action) {
    Class<?> cls = null;
    if ("TICKET".equals(action)
        || "AROUNT".equals(action)
        || "HEIGHT".equals(action)
        || "SSSS".equals(action)
        || "TRAFFIC".equals(action)
        || "VEHICLEPARK".equals(action)
        || "GASSTATION".equals(action)
        || "TRAFFICTEAM".equals(action)) {
      cls = CommonFragmentActivity.class;
    } else if ("beauty_car".equals(action)) {
      cls = BeautyCarActivity.class;
    } else if ("cars_help".equals(action)) {
      cls = OwnerCarActivity.class;
    } else if ("open_prizeview".equals(action)) {
      cls = GoodsRecordListActivity.class;
    }else if ("open_welfareview".equals(action)){
      cls = WelfareTicketListActivity.class;
    } else if ("ENTERCARD".equals(action)){
      cls = BJCardActivity.class;
    } else if("NEWS".equals(action)){
      cls = ZixunListActivity.class;
    }else if("JIAYOUBAO".equals(action)){
      cls = OilBabyHomeActivity.class;
    }else if ("checkin_calendar".equals(action)){
      cls = HomeSignDetailActivity.class;
    }else if ("checkin_rule".equals(action)){
      cls = SignRuleActivity.class;
    }
    return cls;
  }

  /**
   * Unlike the webview jump type, this sets only title and url, with no share fields or target
   * parameters.
   */
  public static void openWebView(final Context context, String url, String title) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("url", url);
    context.startActivity(intent);
  }

}
