/*
 * Shows the welfare page's login area in one of three states. A logged-in user with coupon stats
 * sees a coupon summary, a logged-in user without stats sees a greeting, and anyone else sees a
 * login prompt with a user count. onData stores the login info and coupon stats and redraws. A
 * login result or the page becoming hidden also redraws, and a local logout broadcast clears the
 * stats. Taps on the login button, the coupon area and the goods area start the matching
 * activities and log each action. The receiver registered in the constructor is unregistered in
 * onDestroy.
 */
package com.dortefen.weizhang.home.welfare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.LoginVo;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.beans.UserCouponStats;
import com.dortefen.weizhang.beans.WelFareLogin;
import com.dortefen.weizhang.home.BasePage;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.WelfareTicketListActivity;
import com.alnolin.clientlog.LegoLogManager;

/**
 * 福利页登录区域，登录后显示优惠券信息
 */
public class WelfareLoginPage extends BasePage<WelFareLogin> implements View.OnClickListener {

  /***
   * 退出登录广播，收到后清除优惠券信息
   */
  private BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The broadcast is ignored when there is no fragment, when the fragment has no activity, or
      // when that activity is finishing.
      if (getFragment() == null) {
        return;
      } else if (null == getFragment().getActivity()) {
        return;
      }
      if (getFragment().getActivity().isFinishing()) {
        return;
      }
      String action = intent.getAction();
      if (action.equals("user_login_out")) {
        // Only the stats are dropped and the view is not redrawn here. After a later login, the
        // greeting shows instead of old coupons until onData brings new stats.
        couponStats = null;
      }
    }
  };

  private View rootView;

  /**
   * 优惠券信息
   */
  private UserCouponStats couponStats;

  /**
   * 登录信息
   */
  private LoginVo loginInfo;

  // ==================UI控件===================
  private View couponView;
  private View loginView;

  public WelfareLoginPage(Context context, Fragment fragment) {
    super(fragment);
    // Registration happens at construction, before any view exists.
    registerReceiver(context);
  }

  private void registerReceiver(Context context) {
    LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(context);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("user_login_out");
    bManager.registerReceiver(loginStatusReceiver, intentFilter);
  }

  /**
   * LocalBroadcastManager keeps one instance per application, so unregistering with getContext()
   * reaches the same manager that the constructor's context registered with.
   */
  private void unregisterReceiver3(Context context) {
    LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(context);
    bManager.unregisterReceiver(loginStatusReceiver);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

  }

  /**
   * 刷新页面
   */
  private void refreshView() {

    View visibleView;
    // Login state is read on every call rather than cached, so each refresh follows the current
    // user.
    boolean show = User.getInstance(getContext()).isLogin();
    if (show) {

      // When logged in with stats, this fills the coupon panel and hides the login panel.
      if (couponStats != null) {
        ((TextView) couponView.findViewById(R.id.welfare_login_coupon_value)).setText("￥"
            + couponStats.getCouponvalue());
        ((TextView) couponView.findViewById(R.id.welfare_login_coupon_count)).setText(couponStats
            .getCouponcount());
        ((TextView) couponView.findViewById(R.id.welfare_login_coupon_seckillcount))
            .setText(couponStats.getSeckillcount());
        couponView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
      } else {
        // When logged in but without stats, the login panel shows its greeting sub-view with the
        // user's nickname.
        visibleView = loginView;
        visibleView.setVisibility(View.VISIBLE);
        visibleView.findViewById(R.id.welfare_login_page_logined_view).setVisibility(View.VISIBLE);
        ((TextView) visibleView.findViewById(R.id.welfare_login_page_logined_view)
            .findViewById(R.id.welfare_login_nickname)).setText(User.getInstance(getContext())
            .getNickName()
            + "，您已经登录啦!");
        visibleView.findViewById(R.id.welfare_login_page_logining_view).setVisibility(View.GONE);
        couponView.setVisibility(View.GONE);
      }

    } else {
      // When logged out, the login panel shows its prompt sub-view. The user count is set only
      // after login info has arrived; otherwise the earlier text stays.
      visibleView = loginView;
      visibleView.findViewById(R.id.welfare_login_page_logined_view).setVisibility(View.GONE);
      visibleView.findViewById(R.id.welfare_login_page_logining_view).setVisibility(View.VISIBLE);
      TextView userCountTextV = (TextView) visibleView.findViewById(R.id.welfare_usercount_text);
      if (loginInfo != null) {
        userCountTextV.setText(loginInfo.getUsercount());
      }
      visibleView.setVisibility(View.VISIBLE);
      couponView.setVisibility(View.GONE);
    }

  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    rootView = inflater.inflate(R.layout.welfare_login_page, container, false);

    couponView = rootView.findViewById(R.id.welfare_login_page_coupon_view);
    loginView = rootView.findViewById(R.id.welfare_login_page_login_view);
    loginView.findViewById(R.id.welfare_login_btn).setOnClickListener(this);
    rootView.findViewById(R.id.welfare_login_coupon_layout).setOnClickListener(this);
    rootView.findViewById(R.id.welfare_login_goods_layout).setOnClickListener(this);

    // couponView and loginView must be found before this first draw, and every later refreshView
    // depends on createView having run.
    refreshView();

    return rootView;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 登录返回
    if (resultCode == Activity.RESULT_OK && requestCode == 101) {
      refreshView();
    }
  }

  @Override
  public void onData(WelFareLogin data) {
    // A null payload leaves both the stored info and the view unchanged.
    if (null == data) {
      return;
    }
    this.loginInfo = data.getLoginVo();
    this.couponStats = data.getCouponStats();
    refreshView();
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    if (!visible) {
      // 不可见时刷新页面
      refreshView();
    }
  }

  @Override
  public void onDestroy() {
    unregisterReceiver3(getContext());
    super.onDestroy();
  }


  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    Context ctx = getContext();

    // The login button logs before it starts login, while the coupon and goods areas start their
    // activity first and then log.
    switch (viewId) {
      case R.id.welfare_login_btn:
        LegoLogManager.logAction(ctx, "welfare", "clicklogin");
        User.startLoginActivity(getFragment(), "0");
        break;

      case R.id.welfare_login_coupon_layout:
        WelfareTicketListActivity.start(ctx, "3");
        LegoLogManager.logAction(ctx, "welfare", "clickflq");
        break;

      case R.id.welfare_login_goods_layout:
        GoodsRecordListActivity.start(getFragment().getActivity(), "0");
        LegoLogManager.logAction(ctx, "welfare", "clickmyjp");
        break;
    }
  }

}
