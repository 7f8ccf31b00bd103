/*
 * Shows the account tab of the home screen: the nickname, the coin, coupon and prize counters, the
 * unread message badge, and entries that open other activities. onCreate registers with EventBus,
 * onCreateView inflates and wires the views and checks login, and onActivityCreated registers a
 * content observer on the message table and a local login broadcast receiver, then loads user
 * info. Each network or database load runs on the RxJava io scheduler and delivers on the main
 * thread, and each is held in its own Subscription field that is cancelled before the next start.
 * Two responses are cached for later clicks: couponBean drives the coin entry and homeSignData
 * drives the forced update check. Login state, nickname edits and sign-in events all lead back to
 * refreshUserInfo, loadCouponInfo or loadHomeSignData.
 */
package com.dortefen.wbche.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applog.core.AppLog;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.act.HomeSignDetailActivity;
import com.dortefen.wbche.event.MsgCountEvent;
import com.dortefen.wbche.event.RefreshDataEvent;
import com.dortefen.wbche.statistics.StatisticsManager;
import com.dortefen.wbche.util.PrefsUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CouponBean;
import com.dortefen.weizhang.beans.HomeSignDataBean;
import com.dortefen.weizhang.beans.HomeSignGoodsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.activitys.GoodsRecordListActivity;
import com.dortefen.weizhang.ui.activitys.HomeActivity;
import com.dortefen.weizhang.ui.activitys.MailAddressActivity;
import com.dortefen.weizhang.ui.activitys.MessageCenterActivity;
import com.dortefen.weizhang.ui.activitys.MoreFeedbackActivity;
import com.dortefen.weizhang.ui.activitys.OrderListActivity;
import com.dortefen.weizhang.ui.activitys.SystemSetupActivity;
import com.dortefen.weizhang.ui.activitys.WelfareNotificationActivity;
import com.dortefen.weizhang.ui.activitys.WelfareTicketListActivity;
import com.dortefen.weizhang.ui.views.LoadingDialog2;
import com.dortefen.weizhang.ui.views.MessageDialog;
import com.dortefen.weizhang.utils.JumpActionUtils;
import com.dortefen.weizhang.utils.RxUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * @文件描述：我的Fragment
 */
public class TabMyFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout goldsLayout;     //金币布局
    private RelativeLayout couponsLayout;      //优惠券布局
    private RelativeLayout prizesLayout;       //获得奖品布局
    private TextView accountText;   //用户名
    private TextView goldCountText;     //金币数
    private TextView couponCountText;   //优惠券数
    private TextView prizeCountText;    // 获得奖品数
    private EditText nicknameEdit;      //编辑用户名Dialog中的名字Editext
    private SimpleDraweeView headerImage;   //头像

    private MessageDialog nicknameDialog;   //编辑用户名Dialog
    private LoadingDialog2 loadingDialog;       //加载中的Dialog

    /**
     * Holds the latest non-null coupon response and is cleared on logout; the coin entry click
     * reads it to pick its jump target, so until a load finishes that click only reports
     * analytics.
     */
    private CouponBean couponBean;  //优惠券json解析bean
    /**
     * Red dot next to the header's right icon; onClick records whether it was visible before
     * hiding it.
     */
    private View titleRightMark; //头部右侧红点标识

    /**
     * Event category passed to AnalyticsUtils.reportEventWithValue for every tab click.
     */
    private String tabName = "Mine"; //统计的tab标识
    /**
     * Replaced only by a sign response that passes the filter in loadHomeSignData;
     * checkForceUpdate treats null as no forced update.
     */
    private HomeSignDataBean homeSignData; //签到数据

    /**
     * 未读消息个数
     */
    private TextView messageNumText;

    /**
     * 编辑用户名Dialog中的取消监听事件
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        // Only logs and closes; any edited text stays in the field, but the account text click
        // refills it from the stored nickname before each show.
        public void onClick(DialogInterface dialog, int which) {
            LegoLogManager.logAction(getContext(), "settings", "namecancel");
            nicknameDialog.dismiss();
        }
    };

    /**
     * 编辑用户名Dialog中的保存按钮的监听事件
     */
    private DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Logged with param 0 on every press, before validation; changeNickname logs 1 on
            // success and 2 on a request error.
            LegoLogManager.logActionWithParam(getContext(), "settings", "namesave", "0");
            String nickname = nicknameEdit.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtils.showToast(getActivity(), "昵称不能为空");
                return;
            }
            User user = User.getInstance(getActivity().getApplicationContext());
            // An unchanged nickname only shows a toast and leaves the dialog open, as do the empty
            // and pattern checks.
            if (nickname.equals(user.getNickName())) {
                ToastUtils.showToast(getActivity(), "您的昵称没有变化哦！");
            } else {
                // The whole string must be 1 to 11 characters, each a CJK ideograph in U+4E00 to
                // U+9FA5, an ASCII letter, a digit or a hyphen; for example "abc-12" matches, "my
                // car" fails on the space, and a 12-character name fails on length.
                Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9\\-]{1,11}");
                Matcher matcher = pattern.matcher(nickname);
                if (matcher.matches()) {
                    // The dialog closes before the request starts, so after a failed save the user
                    // has to reopen it.
                    nicknameDialog.dismiss();
                    changeNickname(nickname);
                } else {
                    ToastUtils.showToast(getActivity(), "昵称格式不正确");
                }
            }
        }
    };

    /**
     * One subscription per background load; each load cancels its previous one first, so only the
     * latest request updates the views.
     */
    private Subscription nicknameSubscription;
    private Subscription couponSubscription;
    private Subscription messageSubscription;
    private Subscription signSubscription;

    /**
     * 初始化View
     */
    private void initViews(View rootView) {
        // The editor layout is inflated once and given to the dialog as its custom view, and
        // nicknameEdit keeps a reference so onClick can fill it and saveListener can read it.
        View nicknameView = View.inflate(getContext(), R.layout.more_change_nickname_dilog_edittext, null);
        nicknameEdit = (EditText) nicknameView.findViewById(R.id.more_change_nickname_edittext);
        accountText = (TextView) rootView.findViewById(R.id.account_text);
        nicknameDialog = new MessageDialog.MessageDialogBuilder(getActivity()).setNegativeButton(
                "取消", cancelListener).setPositiveButton("确定", saveListener).setTitle("编辑昵称").setCustomView(
                nicknameView).create();
        // Shown and dismissed only by the subscriber in changeNickname.
        loadingDialog = new LoadingDialog2.LoadingDialogBuilder(getActivity()).create();
        headerImage = (SimpleDraweeView) rootView.findViewById(R.id.header_imgv);
        goldCountText = (TextView) rootView.findViewById(R.id.gold_count_text);
        prizeCountText = (TextView) rootView.findViewById(R.id.prizes_count_text);
        couponCountText = (TextView) rootView.findViewById(R.id.coupons_count_text);
        goldsLayout = (RelativeLayout) rootView.findViewById(R.id.golds_layout);    //我的金币
        prizesLayout = (RelativeLayout) rootView.findViewById(R.id.prizes_layout);  //获得奖品
        couponsLayout = (RelativeLayout) rootView.findViewById(R.id.coupons_layout);    //我的优惠券
        titleRightMark = rootView.findViewById(R.id.title_right_mark);
        rootView.findViewById(R.id.title_right_icon).setOnClickListener(this); //头部右侧图标
        rootView.findViewById(R.id.more_message_layout).setOnClickListener(this); //我的消息
        rootView.findViewById(R.id.more_order_layout).setOnClickListener(this); //我的订单
        rootView.findViewById(R.id.more_my_sign).setOnClickListener(this); //我的签到
        rootView.findViewById(R.id.more_feedback_layout).setOnClickListener(this); //意见反馈
        rootView.findViewById(R.id.more_mailaddress_layout).setOnClickListener(this);    //我的地址
        rootView.findViewById(R.id.more_system_setup_layout).setOnClickListener(this);   //系统设置
        //未读消息个数
        messageNumText = (TextView) rootView.findViewById(R.id.more_message_num);
        // Puts zero into all three counters so they hold a defined value until loadCouponInfo
        // fills them.
        resetCountTexts();
        // Must run after the lookups above, because it sets listeners on accountText and the three
        // counter layouts.
        bindClickListeners();
    }


    /**
     * 修改用户名
     */
    private void changeNickname(final String nickname) {
        // Cancels a nickname request still in flight, so two quick saves cannot both update the
        // user and the account text.
        RxUtils.unsubscribeQuietly(nicknameSubscription);
        nicknameSubscription = Observable.create(new Observable.OnSubscribe<BaseRequestResultBean>() {
            @Override
            public void call(Subscriber<? super BaseRequestResultBean> subscriber) {
                try {
                    // Blocking service call run on the io scheduler set below; any exception it
                    // throws is passed to onError.
                    BaseRequestResultBean result = DataAccess.getServiceApi(getContext()).submitRequest3(nickname);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseRequestResultBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // onStart runs on the subscribing thread during subscribe, here the main thread of
                // the click, so the loading dialog appears before the request begins.
                loadingDialog.show();
            }

            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                LegoLogManager.logActionWithParam(getContext(), "settings", "namesave", "2");
                ToastUtils.showToast(getActivity(), "修改失败，请重试");
            }

            @Override
            public void onNext(BaseRequestResultBean jsonBean) {
                // Status "0" stores the nickname locally and shows it, then falls through to toast
                // the server message; "20010" opens the login failure screen and returns without a
                // toast; any other status only shows the server message.
                if ("0".equals(jsonBean.getStatus())) {
                    User.getInstance(getActivity().getApplicationContext()).setNickName(nickname);
                    accountText.setText(nickname);
                    LegoLogManager.logActionWithParam(getContext(), "settings", "namesave", "1");
                } else if ("20010".equals(jsonBean.getStatus())) {
                    User.startLoginFailActivty(getContext());
                    return;
                }
                ToastUtils.showToast(getActivity(), jsonBean.getStatusmsg());
            }
        });
    }

    /**
     * 判断是否登录了，没有登录跳登录界面
     */
    private void checkLogin() {
        // Called from onCreateView and each time the tab becomes visible, so a logged-out user is
        // sent to login with source "4" on every show.
        User user = User.getInstance(getContext());
        if (!user.isLogin()) {
            User.startLoginActivity(this, "4");
        }
    }

    /**
     * 恢复显示默认数据
     */
    private void resetCountTexts() {
        // R.string.unit and R.string.unit_jian are format strings that take the count as their
        // argument.
        couponCountText.setText(getString(R.string.unit, 0));
        goldCountText.setText(getString(R.string.unit, 0));
        prizeCountText.setText(getString(R.string.unit_jian, 0));
    }

    /**
     * 绑定监听事件
     */
    private void bindClickListeners() {
        accountText.setOnClickListener(this);
        goldsLayout.setOnClickListener(this);
        prizesLayout.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
    }

    /**
     * 未读条数
     */
    private Observable<Integer> pendingCountObservable = Observable.create(new Observable.OnSubscribe<Integer
            >() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            // Queries the local message DAO on whichever thread subscribes; the Observable is
            // cold, so each subscription repeats the query. refreshUnreadCount uses it alone and
            // loadMessageCount zips it with messageCountObservable.
            int pendingCount = DataAccess.getMessageDao(getContext()).getUnreadCount();
            subscriber.onNext(pendingCount);
            subscriber.onCompleted();
        }
    });

    /**
     * 按已保存的最大消息id统计的新消息条数
     */
    private Observable<Integer> messageCountObservable = Observable.create(new Observable.OnSubscribe<Integer>() {
        @Override
        public void call(Subscriber<? super Integer> subscriber) {
            // The stored "msg_max_id" preference is passed to the user API, whose returned count
            // is added to the local unread count in loadMessageCount.
            int maxId = PrefsUtils.getInt("msg_max_id");
            int count = DataAccess.getUserApi(getContext()).getBadgeCount(maxId);
            subscriber.onNext(count);
            subscriber.onCompleted();
        }
    });

    /**
     * 加载消息数目
     */
    private void loadMessageCount() {
        com.dortefen.wbche.util.Logger2.logInfo("获取消息红点");
        RxUtils.unsubscribeQuietly(messageSubscription);
        // zip waits for one value from each source, and subscribeOn runs both on an io thread; for
        // example 3 local unread messages and 2 from the badge count give a badge of 5.
        messageSubscription = Observable.zip(pendingCountObservable, messageCountObservable, new Func2<Integer,
                Integer, Integer>() {
            @Override
            public Integer call(Integer integer, Integer c) {
                return integer + c;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                setMessageCount(count);
            }
        });
    }

    /**
     * 更新未读条数
     */
    private void setMessageCount(int count) {
        // Zero or a negative count hides the badge; a positive count is shown as plain digits with
        // no cap, so 120 shows "120".
        if (count > 0) {
            messageNumText.setVisibility(View.VISIBLE);
            messageNumText.setText(String.valueOf(count));
        } else {
            messageNumText.setVisibility(View.GONE);
        }
    }

    /**
     * 检测是否需要强制升级
     */
    private boolean checkForceUpdate() {
        // Returns true and shows a toast only when cached sign data has forceUpdate equal to 1;
        // with no sign data loaded yet it returns false and the sign detail opens.
        boolean needForceUpdate = false;
        if (homeSignData == null) {
            return needForceUpdate;
        }
        if (homeSignData.getForceUpdate() == 1) {
            needForceUpdate = true;
            ToastUtils.showToast(getActivity(), R.string.home_sign_force_update);
        }
        return needForceUpdate;
    }

    /**
     * 加载个人信息
     */
    private void refreshUserInfo() {
        // getView is null before onCreateView returns or after the view is destroyed, and then
        // nothing is refreshed.
        View view = getView();
        if (view != null) {
            User user = User.getInstance(getActivity());
            if (user.isLogin()) {
                view.findViewById(R.id.more_mailaddress_layout).setVisibility(View.VISIBLE);
                accountText.setText(user.getNickName()); //用户名
                // A logged-in user gets both the counters and the sign data reloaded.
                loadCouponInfo();
                loadHomeSignData();
            } else {
                view.findViewById(R.id.more_mailaddress_layout).setVisibility(View.GONE);
                // Logout cancels a pending coupon load so a late response cannot refill the
                // counters after they are reset, and clearing couponBean makes the coin entry do
                // nothing.
                RxUtils.unsubscribeQuietly(couponSubscription);
                couponBean = null;
                accountText.setText("未登录");
                resetCountTexts();
            }
        }
    }

    /**
     * 加载优惠券
     */
    private void loadCouponInfo() {
        RxUtils.unsubscribeQuietly(couponSubscription);
        couponSubscription = Observable.create(new Observable.OnSubscribe<CouponBean>() {
            @Override
            public void call(Subscriber<? super CouponBean> subscriber) {
                try {
                    // The local couponBean shadows the field; the field is set only in onNext on
                    // the main thread.
                    CouponBean couponBean = DataAccess.getServiceApi(getContext()).getCoupons();
                    subscriber.onNext(couponBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CouponBean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            // A failed request is ignored, so the counters and couponBean keep their earlier
            // values.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CouponBean data) {
                if (data == null) {
                    return;
                }
                // Stored before the status check, so it holds the latest non-null response
                // whatever its status.
                couponBean = data;
                if ("0".equals(data.getStatus())) {
                    // Only status "0" fills the counters: the coupon count, the current value of
                    // the check-in goods item as coins, and the seckill count as prizes.
                    couponCountText.setText(getString(R.string.unit, data.getResult().getCouponcount()));
                    goldCountText.setText(getString(R.string.unit, data.getResult().getCheckingoodsvo().getCurrentvalue()));
                    prizeCountText.setText(getString(R.string.unit_jian, data.getResult().getSeckillcount()));
                } else if ("20010".equals(data.getStatus())) {
                    // "20010" opens the login failure screen; any other status leaves the counters
                    // as they were.
                    User.startLoginFailActivty(getActivity());
                }
            }
        });
    }


    /**
     * 请求加载用户签到数据
     */
    private void loadHomeSignData() {
        RxUtils.unsubscribeQuietly(signSubscription);
        signSubscription = Observable.create(new Observable.OnSubscribe<HomeSignDataBean>() {

            @Override
            public void call(Subscriber<? super HomeSignDataBean> subscriber) {
                try {
                    HomeSignDataBean jsonBean = DataAccess.getWeizhangApi(getContext()).getSignData2();
                    subscriber.onNext(jsonBean);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<HomeSignDataBean, Boolean>() {
                    @Override
                    public Boolean call(HomeSignDataBean jsonBean) {
                        if (jsonBean == null) {
                            return false;
                        }
                        if (jsonBean.getStatus().equals("2")) {
                            return false;
                        }
                        List<HomeSignGoodsBean> list = jsonBean.getHomeSignGoodsBeans();
                        if (list == null || list.size() == 0) {
                            return false;
                        }
                        return true;
                    }
                }).subscribe(new Action1<HomeSignDataBean>() {
                    @Override
                    public void call(HomeSignDataBean jsonBean) {
                        homeSignData = jsonBean;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed; homeSignData is left unchanged.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 刷新主Tab
     */
    private void refreshHomeTab() {
        // Does nothing unless the host is HomeActivity, and then asks it to rebuild its title
        // view; onActivityResult calls it when a started activity returns RESULT_CANCELED.
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof HomeActivity)) {
            return;
        }
        HomeActivity homeActivity = (HomeActivity) activity;
        homeActivity.initTitleView();
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while detached or once the host activity is finishing, so no
            // load starts for a closing screen.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("user_login_out") || action.equals("user_login_in")) {
                // When the user is logged in refreshUserInfo also calls loadHomeSignData, so the
                // second call cancels this first request and only one result is kept.
                loadHomeSignData();
                refreshUserInfo();
            }
        }
    };

    /**
     * 注册登录广播
     */
    private void registerLoginReceiver() {
        // Registered on the LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process arrive; onDestroy unregisters it.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_login_out");
        filter.addAction("user_login_in");
        lbm.registerReceiver(loginReceiver, filter);
    }

    /**
     * 注册消息数目监听
     */
    private final ContentObserver messageObserver = new ContentObserver(new Handler()) {
        // Runs on the thread of the Handler made when the fragment was built, and refreshes only
        // the local unread count, not the extra count that loadMessageCount adds.
        public void onChange(boolean selfChange) {
            refreshUnreadCount();
        }
    };

    /**
     * 刷新未读的条数
     */
    private Subscription unreadSubscription;

    public void refreshUnreadCount() {
        RxUtils.unsubscribeQuietly(unreadSubscription);
        // Shows pendingCountObservable's value alone, so after it runs the badge leaves out
        // messageCountObservable's count until loadMessageCount runs again.
        unreadSubscription = pendingCountObservable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                setMessageCount(count);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing true also matches URIs below the table path, so any change notified on them
        // calls refreshUnreadCount; onDestroy unregisters it.
        getActivity().getContentResolver().registerContentObserver(
                Uri.parse("content://com.dortefen.weizhang.provider/table_message"), true, messageObserver);
        registerLoginReceiver();
        // First load of the account data, after the view exists so getView in refreshUserInfo is
        // not null.
        refreshUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK for request code 101 resumes a command; the two command strings match
            // those onClick passes to startLoginActivity for the sign and order entries.
            if (requestCode == 101) {
                if (data == null) {
                    com.dortefen.wbche.util.Logger2.logDebug("Intent传输有误");
                    return;
                }
                String command = data.getStringExtra("start_login_activity_commond");
                if ("cmd_view_detail".equals(command)) {
                    HomeSignDetailActivity.start(this);
                } else if ("LOGIN_COMMAND_ORDER".equals(command)) {
                    OrderListActivity.start(getActivity());
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // RESULT_CANCELED from any request refreshes the home title view.
            refreshHomeTab();
        }
    }

    /**
     * 我的Tab点击事件
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; most branches report analytics, log an action and
        // open an activity.
        switch (view.getId()) {
            case R.id.account_text: //账户（点击编辑用户名）
                AnalyticsUtils.reportEventWithValue(tabName, "Name");
                User user = User.getInstance(getContext());
                if (user.isLogin()) {
                    LegoLogManager.logAction(getContext(), "settings", "nameedit");
                    // Refilled from the stored nickname on each show, so unsaved text from an
                    // earlier cancel is discarded.
                    nicknameEdit.setText(User.getInstance(getActivity().getApplicationContext()).getNickName());
                    nicknameDialog.show();
                } else {
                    LegoLogManager.logAction(getContext(), "settings", "login");
                    User.startLoginActivity(this, "4");
                }
                break;

            case R.id.golds_layout: //我的金币
                AnalyticsUtils.reportEventWithValue(tabName, "Coin");
                // Needs a loaded coupon response with a result; otherwise the click only reports
                // analytics. The return has the same effect as break because nothing follows the
                // switch.
                if (couponBean != null && couponBean.getResult() != null) {
                    JumpActionUtils.jump(getContext(), couponBean.getResult().getCheckingoodsvo());
                }
                return;

            case R.id.prizes_layout: //获得奖品
                AnalyticsUtils.reportEventWithValue(tabName, "Prize");
                GoodsRecordListActivity.start(getActivity(), "2");
                LegoLogManager.logAction(getContext(), "settings", "couponseckill");
                break;

            case R.id.coupons_layout: //优惠券
                AnalyticsUtils.reportEventWithValue(tabName, "Coupons");
                WelfareTicketListActivity.start(getActivity(), "4");
                LegoLogManager.logAction(getContext(), "settings", "couponbenefit");
                break;

            case R.id.more_system_setup_layout: //系统设置
                AnalyticsUtils.reportEventWithValue(tabName, "Order");
                SystemSetupActivity.start(getActivity());
                LegoLogManager.logAction(getContext(), "settings", "couponseckill");
                break;

            case R.id.more_mailaddress_layout: //我的地址
                AnalyticsUtils.reportEventWithValue(tabName, "Adress");
                LegoLogManager.logAction(getContext(), "settings", "address");
                MailAddressActivity.start(getActivity());
                break;

            case R.id.more_order_layout: //我的订单
                LegoLogManager.logAction(getContext(), "settings", "order");
                AnalyticsUtils.reportEventWithValue(tabName, "Order");
                if (User.getInstance(getActivity()).isLogin()) {
                    OrderListActivity.start(getActivity());
                } else {
                    // Passing "LOGIN_COMMAND_ORDER" lets onActivityResult open the order list
                    // after a successful login.
                    User.startLoginActivity(TabMyFragment.this, "6", "LOGIN_COMMAND_ORDER");
                }
                break;

            case R.id.more_feedback_layout: //意见反馈
                AnalyticsUtils.reportEventWithValue(tabName, "Feedbackhelp");
                LegoLogManager.logAction(getContext(), "settings", "feedback");
                MoreFeedbackActivity.start(getActivity());
                break;

            case R.id.title_right_icon: //头部右侧图标
                // Logs "0" when the red mark was visible and "1" when it was not, then hides the
                // mark before opening notifications.
                boolean isRedMark = titleRightMark.getVisibility() == View.VISIBLE;
                LegoLogManager.logActionWithParam(getContext(), "welfare", "clicknotice", isRedMark ? "0" : "1");
                titleRightMark.setVisibility(View.GONE);
                WelfareNotificationActivity.start(getActivity());
                break;

            case R.id.more_message_layout: //我的消息
                AnalyticsUtils.reportEventWithValue(tabName, "Alerts");
                LegoLogManager.logAction(getContext(), "settings", "message");
                LegoLogManager.logAction(getContext(), "settings", "messageAndroid");
                MessageCenterActivity.start(getActivity());
                break;

            case R.id.more_my_sign: //我的签到
                AnalyticsUtils.reportEventWithValue(tabName, "Sign");
                LegoLogManager.logAction(getContext(), "settings", "newclickxiangqing");
                if (!User.getInstance(getContext()).isLogin()) {
                    // The login carries "cmd_view_detail" so onActivityResult opens the sign
                    // detail afterwards.
                    User.startLoginActivity(this, "8", "cmd_view_detail");
                } else {
                    // A logged-in user is kept from the sign detail only when checkForceUpdate
                    // reports a forced update.
                    if (!checkForceUpdate()) {
                        HomeSignDetailActivity.start(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration lasts from onCreate to onDestroy and covers both @Subscribe methods below.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
        // Inflated with no parent, so the root's layout params come from the container the
        // fragment manager adds it to.
        View rootView = layoutInflater.inflate(R.layout.more, null);
        initViews(rootView);
        // Runs at each view creation; onHiddenChanged repeats it whenever the tab is shown again.
        checkLogin();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the nickname, coupon, unread and message loads so their callbacks stop after
        // destroy, then undoes the observer, receiver and EventBus registrations from
        // onActivityCreated and onCreate.
        RxUtils.unsubscribeQuietly(nicknameSubscription);
        RxUtils.unsubscribeQuietly(couponSubscription);
        RxUtils.unsubscribeQuietly(unreadSubscription);
        RxUtils.unsubscribeQuietly(messageSubscription);
        getActivity().getContentResolver().unregisterContentObserver(messageObserver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLog.log("TabMyFragment onHiddenChanged hidden = " + hidden);
        super.onHiddenChanged(hidden);
        // Showing the tab rechecks login and starts the "wode" page statistic; onResume starts the
        // same statistic when the tab is not hidden.
        if (!hidden) {
            checkLogin();
            StatisticsManager.getInstance().startPage("wode");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountEvent(MsgCountEvent msgCountEvent) {
        com.dortefen.wbche.util.Logger2.logInfo("执行接受到消息的逻辑");
        loadMessageCount();
        User.getInstance(getActivity()).isLogin();
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent refreshDataEvent) {
        Logger2.debug("签到成功后刷新我的金币等数据");
        loadCouponInfo();
        loadHomeSignData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab skips the statistic and the count reload; onHiddenChanged reports the page
        // when the tab is shown.
        if (isHidden()) {
            return;
        }
        StatisticsManager.getInstance().startPage("wode");
        loadMessageCount();
    }

}
